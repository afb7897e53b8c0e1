/*
 * Posts the submitMonthlyTicket result as message 15 with the numeric code, and attaches the
 * response data only for two result codes.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class SubmitMonthlyTicketPresenter extends AbsPresenter {
    public SubmitMonthlyTicketPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public final void handle(String result, Bundle bundle) {
        if (!active) {// 是否销毁
            handler = null;
        } else if (handler != null && result != null) {
            Message msg = Message.obtain();
            msg.arg1 = Integer.valueOf(result);
            // Only "0" and "7107" carry data; for example "12" posts arg1 12 with an empty obj.
            // Ignoring case changes nothing for digits.
            if (result.equalsIgnoreCase("0") || result.equalsIgnoreCase("7107")) {
                msg.obj = getResponseData();
            }
            msg.what = 15;

            handler.sendMessage(msg);
        }
    }

    @Override
    protected final String getActionName() {
        return "submitMonthlyTicket";
    }
}
