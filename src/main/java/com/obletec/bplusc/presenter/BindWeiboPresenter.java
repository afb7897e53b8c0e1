/*
 * Sends the bindWeibo result to the Handler as what 26, with the code parsed into arg1 and the
 * response data from AbsPresenter in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 微博账号绑定Presenter
 *
 */
public final class BindWeiboPresenter extends AbsPresenter {
    protected final String presenterName = "BindWeiboPresenter";

    public BindWeiboPresenter(Handler handler) {
        super(handler);
    }
    
    @Override
    protected final String getActionName() {
        return "bindWeibo";
    }
    
    @Override
    public final void handle(String resultCode, Bundle data) {
        // An inactive presenter loses its handler, and with no handler or no code nothing is sent.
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
        msg.arg1 = Integer.parseInt(resultCode);
        msg.obj = getResponseData();
        msg.what = 26;
        handler.sendMessage(msg);
    }

}
