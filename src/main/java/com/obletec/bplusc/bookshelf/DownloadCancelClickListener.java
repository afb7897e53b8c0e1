/*
 * Cancel handler bound at construction to one shelf view and one ReaderDialog; every click
 * dismisses that same dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class DownloadCancelClickListener implements View.OnClickListener
{
    final ReaderDialog dialog;
    final LocalBookShelfView outer;
    
    DownloadCancelClickListener(final LocalBookShelfView shelfView, final ReaderDialog dialog) {
        super();
        this.outer = shelfView;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        // Closes the dialog and does nothing else.
        this.dialog.dismiss();
    }
}
