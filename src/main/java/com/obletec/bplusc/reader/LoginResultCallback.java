/*
 * Login callback that submits the month ticket. It stops with a long toast if the network is
 * unavailable and stops silently if no ticket code is set; otherwise it shows progress and
 * submits.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class LoginResultCallback extends LoginCallback {

    final BuyMonthticket buymonthticket;

    LoginResultCallback(final BuyMonthticket monthticket) {

        this.buymonthticket = monthticket;
    }

    @Override
    public void execute() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(buymonthticket, buymonthticket.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            return;
        }
        if (buymonthticket.ticketCode == null) {
            return;
        }
        BuyMonthticket.showProgressDialog(buymonthticket);
        // Once purchased, the request is type 1 with no code; before that, type 2 carries
        // ticketCode, which was checked non-null above.
        if (buymonthticket.purchased) {
            buymonthticket.submitTicket(1, null);
        } else {
            buymonthticket.submitTicket(2, buymonthticket.ticketCode);
        }
    }
}
