package com.obletec.bplusc.reader.book;

import android.content.Intent;

import com.obletec.bplusc.reader.BuyMonthticket;
import com.obletec.bplusc.reader.BuyTicketCallback;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;

final class BuyTicketDialogListener implements BuyTicketCallback {
    final BookReader reader;
    final NeedBuyMonthTicketDialog dialog;

    BuyTicketDialogListener(BookReader reader, NeedBuyMonthTicketDialog dialog) {
        this.reader = reader;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        // The receiver reads by key: TICKETCODE carries bookFileName (the ticket code) and
        // PRICEDESC carries bookAuthor (the price text). Both buttons dismiss the dialog.
        Intent intent = new Intent(reader, BuyMonthticket.class);
        intent.putExtra("CONTENT_ID_TAG", reader.contentId);
        intent.putExtra("TICKETCODE", reader.bookFileName);
        intent.putExtra("PRICEDESC", reader.bookAuthor);
        reader.startActivity(intent);
        dialog.dismiss();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
