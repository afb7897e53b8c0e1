/*
 * Retry hook for the month-ticket request. When called with isCanceled true, it shows the progress
 * dialog and resubmits as request type 1 with no code; false does nothing.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendRequestCallback;

final class ErrorRetryListener implements ResendRequestCallback {

    final BuyMonthticket buymonthticket;

    ErrorRetryListener(final BuyMonthticket monthticket) {

        this.buymonthticket = monthticket;
    }

    @Override
    public void resendRequest(boolean isCanceled) {
        if (isCanceled) {
            BuyMonthticket.showProgressDialog(buymonthticket);
            buymonthticket.submitTicket(1, null);
        }
    }
}
