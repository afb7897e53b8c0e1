/*
 * Closes the confirm dialog first, then shows the reader's progress dialog before calling
 * deleteDuplicateBookmark, so progress is already on screen while that work runs.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * Confirms overwriting the bookmark on this page: the old one is deleted and the new one added.
 */
final class BookmarkOverwriteOkListener implements View.OnClickListener {
    final MagazineReader reader;
    final ReaderDialog dialog;

    BookmarkOverwriteOkListener(MagazineReader reader, ReaderDialog dialog) {
        this.reader = reader;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        this.reader.showProgressDialog();
        this.reader.deleteDuplicateBookmark();
    }
}
