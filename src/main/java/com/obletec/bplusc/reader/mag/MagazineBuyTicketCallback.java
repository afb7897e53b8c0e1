/*
 * Answers the month-ticket dialog. Confirming starts BuyMonthticket with the reader's contentId
 * plus the ticket code and price text given at construction, then closes the dialog; cancelling
 * only closes it.
 */
package com.obletec.bplusc.reader.mag;

import android.content.Intent;

import com.obletec.bplusc.reader.BuyMonthticket;
import com.obletec.bplusc.reader.BuyTicketCallback;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;

final class MagazineBuyTicketCallback implements BuyTicketCallback {

    final String ticketCode, priceDesc;
    final NeedBuyMonthTicketDialog dialog;
    final MagazineReader reader;

    MagazineBuyTicketCallback(final MagazineReader reader, final String ticketCode,
            final String priceDesc, final NeedBuyMonthTicketDialog dialog) {
        this.reader = reader;
        this.ticketCode = ticketCode;
        this.priceDesc = priceDesc;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        final Intent intent = new Intent(this.reader, BuyMonthticket.class);

        // The three extras use fixed string keys, so BuyMonthticket has to read them under exactly
        // these names.
        intent.putExtra("CONTENT_ID_TAG", this.reader.contentId);
        intent.putExtra("TICKETCODE", this.ticketCode);
        intent.putExtra("PRICEDESC", this.priceDesc);
        this.reader.startActivity(intent);
        // The dialog is closed only after startActivity has been called.
        this.dialog.dismiss();
    }

    @Override
    public final void onCancel() {
        this.dialog.dismiss();
    }
}
