/*
 * Forwards every message to the month-ticket activity's handleResult: arg1 as a string, what, and
 * obj cast to ResponseData, so an obj of another type throws ClassCastException.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ResponseData;

final class TicketHandler extends Handler {

    final BuyMonthticket buymonthticket;

    TicketHandler(final BuyMonthticket monthticket) {

        this.buymonthticket = monthticket;
    }

    @Override
    public void handleMessage(Message msg) {
        buymonthticket.handleResult(String.valueOf(msg.arg1), msg.what, (ResponseData) msg.obj);
    }
}
