/*
 * Click handler that dismisses the given dialog and then finishes the RecommendBook activity; it
 * behaves the same as the close and quit listeners.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class RecommendBookExitListener implements View.OnClickListener {

    final RecommendBook recommendBook;

    final ReaderDialog dialog;

    RecommendBookExitListener(RecommendBook recommendBook, ReaderDialog dialog) {
        this.recommendBook = recommendBook;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    	this.recommendBook.finish();
    }
}
