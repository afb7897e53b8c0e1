/*
 * Click listener that only dismisses the reader dialog it was built with, leaving the chapter list
 * as it is.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class BookChapterDismissListener implements View.OnClickListener {
    final ReaderDialog dialog;
    final BookChapterList bookChapterList;

    BookChapterDismissListener(BookChapterList bookChapterList, ReaderDialog dialog) {
        this.bookChapterList = bookChapterList;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
