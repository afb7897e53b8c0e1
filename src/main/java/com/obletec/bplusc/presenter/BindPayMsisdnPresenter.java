/*
 * Reports the bindPayMsisdn result to the Handler as a message with what 34 and the parsed result
 * code in arg1; no obj is attached.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 绑定支付号码Presenter
 */
public final class BindPayMsisdnPresenter extends AbsPresenter {
    protected final String presenterName = "BindPayMsisdnPresenter";

    public BindPayMsisdnPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public final String getActionName() {
        return "bindPayMsisdn";
    }

    @Override
    public final void handle(String resultCode, Bundle data) {
        // Clearing the handler while inactive makes the combined check below skip sending, and a
        // null code is skipped the same way.
        if (!active) {
            handler = null;
        }

        if (handler != null && resultCode != null) {
            final Message msg = Message.obtain();
            msg.arg1 = Integer.valueOf(resultCode);
            msg.what = 34;
            handler.sendMessage(msg);
        }
    }
}
