/*
 * Sends the checkReaderUser result to the Handler as what 110, with the parsed code in arg1 and
 * the response data from AbsPresenter in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 检测阅读用户Presenter
 * 
 *
 */
public final class CheckReaderUserPresenter extends AbsPresenter{

    public CheckReaderUserPresenter(Handler handler) {
        super(handler);
    }
    
    @Override
    protected final String getActionName() {
        return "checkReaderUser";
    }
    
    @Override
    public final void handle(String resultCode, Bundle data) {
        // Clearing the handler while inactive makes the next check return, so nothing is
        // delivered.
        if (!active) handler = null;
        if (handler == null) return;
        if (resultCode == null) return;
        
        final Message msg = Message.obtain();        
        msg.obj = getResponseData();
        msg.arg1 = Integer.valueOf(resultCode);
        msg.what = 110;
        handler.sendMessage(msg);
    }
}
