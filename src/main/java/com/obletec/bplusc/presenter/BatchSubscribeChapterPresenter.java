/*
 * Delivers the batchSubscribeChapter result to the Handler as a message with what 95 and the
 * parsed code in arg1. It first drops the handler if the presenter is inactive.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 批量订阅Presenter
 * 
 */
public final class BatchSubscribeChapterPresenter extends AbsPresenter {

    public BatchSubscribeChapterPresenter(Handler handler) {
        super(handler);
    }

    @Override
    protected final String getActionName() {
        return "batchSubscribeChapter";
    }
    
    @Override
    public final void handle(String resultCode, Bundle data) {
        if (!active) handler = null;
        
        if (handler == null) return;
        if (resultCode == null) return;
        
        final Message msg = Message.obtain();
        // Integer.valueOf is unboxed into an int; a non-numeric code throws NumberFormatException.
        final int actionId = Integer.valueOf(resultCode);
        msg.arg1 = actionId;
        msg.what = 95;
        handler.sendMessage(msg);
    }
}
