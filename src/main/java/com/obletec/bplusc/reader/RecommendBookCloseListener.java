/*
 * Click handler that dismisses the given dialog and then finishes the RecommendBook activity, so
 * the whole screen closes, not only the dialog.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class RecommendBookCloseListener implements View.OnClickListener {

    final RecommendBook recommendBook;

    final ReaderDialog dialog;

    RecommendBookCloseListener(RecommendBook recommendBook, ReaderDialog dialog) {
        this.recommendBook = recommendBook;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
    	// The dialog is dismissed before its owning activity finishes, so its window is not left
    	// attached to a finishing activity.
    	this.dialog.dismiss();
    	this.recommendBook.finish();
    }
}
