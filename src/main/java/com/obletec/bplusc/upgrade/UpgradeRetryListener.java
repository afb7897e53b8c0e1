/*
 * Declines to cancel the upgrade: reopens the progress dialog (id 1) and closes the cancel
 * confirmation.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.UpgradeReaderDialog;

final class UpgradeRetryListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    final UpgradeReaderDialog alertDialog;

    UpgradeRetryListener(UpgradeDialog dialog, UpgradeReaderDialog alertDialog) {
        this.dialog = dialog;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        // showDialog(1) reuses the cached progress dialog unless removeDialog(1) has dropped it.
        this.dialog.showDialog(1);
        this.alertDialog.dismiss();
    }
}
