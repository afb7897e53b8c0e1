/*
 * Closes the exit dialog and opens BuyMonthticket. The hint's contentId, ticketTitle and
 * ticketMessage go in as the extras CONTENT_ID_TAG, TICKETCODE and PRICEDESC; the hint screen
 * itself is not finished.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

class ExitBuyTicketListener implements View.OnClickListener {
    final ReaderExitHint hint;
    final ReaderDialog dialog;

    ExitBuyTicketListener(final ReaderExitHint mRet,
            final ReaderDialog dialog1) {
        this.hint = mRet;
        this.dialog = dialog1;
    }

    public void onClick(View v) {
        dialog.dismiss();
        final Intent intent = new Intent(this.hint.context,
                BuyMonthticket.class);
        intent.putExtra("CONTENT_ID_TAG", this.hint.contentId);
        intent.putExtra("TICKETCODE", this.hint.ticketTitle);
        intent.putExtra("PRICEDESC", this.hint.ticketMessage);
        this.hint.startActivity(intent);
    }
}
