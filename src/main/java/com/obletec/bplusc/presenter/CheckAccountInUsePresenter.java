/*
 * Reports the chkAccountInUse result with only arg1 set to the parsed code. what keeps the 0 that
 * Message.obtain gives, so receivers cannot tell this message apart by what.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 阅读部分查询用户是否同一时间内在不同地方登录
 * 
 *
 */
public final class CheckAccountInUsePresenter extends AbsPresenter {

    public CheckAccountInUsePresenter(Handler handler) {
        super(handler);
    }
    
    @Override
    protected final String getActionName() {
        return "chkAccountInUse";
    }
    
    @Override
    public final void handle(String resultCode, Bundle data) {
        // An inactive presenter clears its handler, and a null handler or null code ends the call
        // silently.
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
        msg.arg1 = Integer.valueOf(resultCode);
        handler.sendMessage(msg);
    }
}
