/*
 * Submit button of the scoring dialog. It closes the dialog first. A score of 0 then shows a short
 * toast and nothing is sent; any other score goes to submitScore once checkNetwork passes.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ScoringSubmitListener implements View.OnClickListener {
    final ReaderDialog readerDialog;
    final ReaderBottomBarScoring readerBottomBarScoring;
    ScoringSubmitListener(ReaderBottomBarScoring readerBottomBarScoring, ReaderDialog readerDialog) {
        this.readerBottomBarScoring = readerBottomBarScoring;
        this.readerDialog = readerDialog;
    }

    @Override
    public final void onClick(View v) {
        readerDialog.dismiss();
        // Zero is refused with the score_first message, and the dialog is already closed at this
        // point.
        if (readerBottomBarScoring.score == 0) {
            ToastUtil.showToastResource(readerBottomBarScoring.context,
                    R.string.score_first, Toast.LENGTH_SHORT);
        } else {
            // The network check runs before the score is sent; ScoringLoginCallback repeats only the send.
            if (!readerBottomBarScoring.checkNetwork()) {
                return;
            }
            readerBottomBarScoring.submitScore();
        }
    }
}
