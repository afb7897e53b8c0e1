/*
 * Reports the bindMsisdn result to the Handler as a message with what 126 and the parsed result
 * code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 绑定新号码Presenter
 * 
 *
 */
public final class BindMsisdnPresenter extends AbsPresenter {
    
    public BindMsisdnPresenter(Handler handler) {
        super(handler);
    }
    
    @Override
    protected final String getActionName() {
        return "bindMsisdn";
    }

    @Override
    public final void handle(String resultCode, Bundle data) {
        // The checks form one if/else. An inactive presenter only clears its handler. An active
        // one sends only when both handler and code are non-null.
        if (!active) {
            handler = null;
        } else if (handler != null && resultCode != null) {
            final Message msg = Message.obtain();
            msg.arg1 = Integer.valueOf(resultCode);
            msg.what = 126;
            handler.sendMessage(msg);
        }
    }
}
