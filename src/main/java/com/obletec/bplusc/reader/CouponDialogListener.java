/*
 * Answers the two buttons of the need-month-ticket dialog on behalf of the month-ticket activity,
 * dismissing the dialog before acting. Confirm opens RechargeWebPage and expects a result with
 * request code 0.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;

import com.obletec.bplusc.web.RechargeWebPage;

final class CouponDialogListener implements BuyTicketCallback {

    final BuyMonthticket buymonthticket;

    final NeedBuyMonthTicketDialog dialog;

    CouponDialogListener(final BuyMonthticket monthticket, final NeedBuyMonthTicketDialog mmonthTicketDialog) {

        this.buymonthticket = monthticket;
        this.dialog = mmonthTicketDialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        Intent rechargeIntent = new Intent(buymonthticket, RechargeWebPage.class);
        // Payment link type 4 and the "BuyMonthticket" share tag travel as intent extras to the
        // recharge page.
        rechargeIntent.putExtra("PAYMENT_LINK_TYPE", 4);
        rechargeIntent.putExtra("CONTINUE_SHARE_TAG", "BuyMonthticket");
        buymonthticket.startActivityForResult(rechargeIntent, 0);
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
        // Cancel also dismisses first, then marks the activity purchased, so a later submit sends
        // request type 1.
        BuyMonthticket.markPurchased(buymonthticket);
    }
}
