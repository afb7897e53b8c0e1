/*
 * Cancel button of the scoring dialog. It only dismisses the ReaderDialog, sending no score and
 * leaving the ReaderBottomBarScoring fragment in place.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class ScoringCancelListener implements View.OnClickListener {
    final ReaderDialog readerDialog;
    final ReaderBottomBarScoring readerBottomBarScoring;
    ScoringCancelListener(ReaderBottomBarScoring readerBottomBarScoring, ReaderDialog readerDialog) {
        this.readerBottomBarScoring = readerBottomBarScoring;
        this.readerDialog = readerDialog;
    }

    @Override
    public final void onClick(View v) {
        readerDialog.dismiss();
    }
}
