/*
 * Click handler that dismisses the given dialog and then finishes the RecommendBook activity,
 * ending the recommendation screen.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class RecommendBookQuitListener implements View.OnClickListener {

    final RecommendBook recommendBook;

    final ReaderDialog dialog;

    RecommendBookQuitListener(RecommendBook recommendBook, ReaderDialog dialog) {
        this.recommendBook = recommendBook;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        this.recommendBook.finish();
    }
}
