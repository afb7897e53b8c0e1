/*
 * Sends the bookUpdate result to the Handler as what 69, with the parsed code in arg1 and the
 * response data from AbsPresenter in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 更新书籍信息
 * 
 *
 */
public final class BookUpdatePresenter extends AbsPresenter{

    public BookUpdatePresenter(Handler handler) {
        super(handler);
    }
    
    @Override
    protected final String getActionName() {
        return "bookUpdate";
    }
    
    @Override
    public final void handle(String resultCode, Bundle data) {
        // Dropping the handler while inactive makes the next line return before a message is
        // built.
        if (!active) handler = null;
        
        if (handler == null) return;
        if (resultCode == null) return;
        
        final Message msg = Message.obtain();
        final int actionId = Integer.parseInt(resultCode);
        msg.arg1 = actionId;
        msg.obj = getResponseData();
        msg.what = 69;
        handler.sendMessage(msg);
    }
    
}
