/*
 * Handles a click for a ReaderDialog shown over PresentBook. It dismisses the dialog and then
 * calls finish() on the PresentBook.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class PresentBookDismissFinishListener implements View.OnClickListener
{
    final ReaderDialog dialog;

    final PresentBook book;

    PresentBookDismissFinishListener(PresentBook pb, ReaderDialog rd)
    {
        this.book = pb;
        this.dialog = rd;
    }

    @Override
    public void onClick(View v)
    {
        // Dismissing before finishing keeps the dialog from outliving the window it is attached
        // to.
        this.dialog.dismiss();
        this.book.finish();
    }

}
