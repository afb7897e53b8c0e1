/*
 * Closes the book-description download dialog when its cancel button is tapped, allowing the
 * dismissal even after state has been saved.
 */
package com.obletec.bplusc.bookshelf.preset;

import android.view.View;

final class BookDescDismissListener implements View.OnClickListener {
    final BookDescDownloadDialog dialog;

    BookDescDismissListener(BookDescDownloadDialog fragment) {
        this.dialog = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismissAllowingStateLoss();
    }
}
