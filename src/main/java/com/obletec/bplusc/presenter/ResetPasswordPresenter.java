/*
 * Posts the resetPassword result to the UI Handler as message 120, carrying only the numeric
 * result code, unless the presenter has been destroyed.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class ResetPasswordPresenter extends AbsPresenter {
    public ResetPasswordPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public final void handle(String result, Bundle bundle) {
        if (!active) {// 是否销毁
            handler = null;
        } else if (handler != null && result != null) {
            Message msg = Message.obtain();
            // result must be numeric text; anything else throws NumberFormatException and no
            // message is sent.
            msg.arg1 = Integer.valueOf(result);
            msg.what = 120;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected final String getActionName() {
        return "resetPassword";
    }
}
