package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog2;

/**
 * Negative button of dialog 2. It reopens progress dialog 1, then dismisses the question.
 */
final class UpgradeRetryListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    final ReaderDialog2 alertDialog;

    UpgradeRetryListener(UpgradeDialog dialog, ReaderDialog2 alertDialog) {
        this.dialog = dialog;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.showDialog(1);
        this.alertDialog.dismiss();
    }
}
