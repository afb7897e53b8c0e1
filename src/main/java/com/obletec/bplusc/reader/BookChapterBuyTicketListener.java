/*
 * Click listener for a chapter-list dialog button that closes the dialog and opens the
 * monthly-ticket purchase screen for the current book.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class BookChapterBuyTicketListener implements View.OnClickListener {
    final ReaderDialog dialog;
    final BookChapterList bookChapterList;

    BookChapterBuyTicketListener(BookChapterList bookChapterList, ReaderDialog dialog) {
        this.bookChapterList = bookChapterList;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        // The intent is built and started from the static BookChapterList.instance, while the
        // content id, ticket code and price description extras come from the held list.
        Intent intent = new Intent(BookChapterList.instance, BuyMonthticket.class);
        intent.putExtra( "CONTENT_ID_TAG", this.bookChapterList.contentId);
        intent.putExtra("TICKETCODE", this.bookChapterList.monthlyTicketId);
        intent.putExtra("PRICEDESC", this.bookChapterList.monthlyTicketName);
        BookChapterList.instance.startActivity(intent);
    }
}
