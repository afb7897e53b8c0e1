/*
 * On click, calls LoginManager.loginWithCallback with the month-ticket activity and its
 * loginCallback field; the purchase steps are left to that callback.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

final class BuyClickListener implements View.OnClickListener {

    final BuyMonthticket buymonthticket;

    BuyClickListener(final BuyMonthticket monthticket) {

        this.buymonthticket = monthticket;
    }

    @Override
    public void onClick(View v) {
        LoginManager.loginWithCallback(buymonthticket, buymonthticket.loginCallback);
    }
}
