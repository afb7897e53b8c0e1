/*
 * Delivers the batchSubscribeFascicle result to the Handler with what 82 and the parsed code in
 * arg1. The incoming bundle is attached as the message data, so the receiver sees the same extras.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 杂志批量订阅Presenter
 * 
 *
 */
public final class BatchSubscribeFasciclePresenter extends AbsPresenter {
    protected final String presenterName = "SubscribeFasciclePresenter";
    
    public BatchSubscribeFasciclePresenter(Handler handler) {
        super(handler);
    }

    @Override
    public final String getActionName() {
        return "batchSubscribeFascicle";
    }
    
    @Override
    public final void handle(String resultCode, Bundle data) {
        // Once inactive, the presenter loses its handler, and the next check ends the call without
        // sending anything.
        if (!active) {
            handler = null;
        }
        if (handler == null) {
            return;
        }
        if (resultCode == null) {
            return;
        }

        final Message msg = Message.obtain();      
        // Attaching data lets the receiver read, through getData, whatever extras the caller put
        // in the bundle.
        msg.setData(data);
        msg.arg1 = Integer.valueOf(resultCode);
        msg.what = 82;
        handler.sendMessage(msg);
    }
}
