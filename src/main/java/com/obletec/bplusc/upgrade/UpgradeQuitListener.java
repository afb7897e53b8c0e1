/*
 * Quit button handler for the local update prompt. It sets RESULT_CANCEL, closes the prompt and
 * clears the single-instance flag, then finishes the activity, first exiting the whole app when
 * the local update flow is active.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.reader.ui.UpgradeReaderDialog;

final class UpgradeQuitListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    final UpgradeReaderDialog confirmDialog;

    UpgradeQuitListener(UpgradeDialog dialog, UpgradeReaderDialog confirmDialog) {
        this.dialog = dialog;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.setResult(UpgradeDialog.RESULT_CANCEL);
        this.confirmDialog.dismiss();
        UpgradeDialog.isActive = false;
        // LocalMainActivity.getInstance() must return an instance here, because exitApp is called
        // on its result before finish.
        if(this.dialog.isLocalUpdate) {
            LocalMainActivity.getInstance().exitApp();
        }
        this.dialog.finish();
    }
}
