/*
 * Click handler that only dismisses the given dialog and leaves the RecommendBook activity open,
 * unlike the close, exit and quit listeners, which also finish it.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class RecommendBookDismissListener implements View.OnClickListener {

    final RecommendBook recommendBook;

    final ReaderDialog dialog;

    RecommendBookDismissListener(RecommendBook recommendBook, ReaderDialog dialog) {
        this.recommendBook = recommendBook;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
