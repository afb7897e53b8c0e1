/*
 * Gives up on a failed upgrade. It removes the cached cancel dialog, deletes any partial download
 * and reloads the store position, then finishes with RESULT_CANCEL, exiting the whole app in the
 * local update flow.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.reader.ui.UpgradeReaderDialog;

final class UpgradeLaterListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    final UpgradeReaderDialog alertDialog;

    UpgradeLaterListener(UpgradeDialog dialog, UpgradeReaderDialog alertDialog) {
        this.dialog = dialog;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.removeDialog(2);
        // Skipped when nothing was downloaded, meaning the path is null or empty.
        if (this.dialog.downloadPath != null && !"".equals(this.dialog.downloadPath)) {
            HttpUtils.deleteFile(this.dialog.downloadPath);
        }
        UpgradeDialog.resetStorePosition(this.dialog);

        // Unlike UpgradeCancelListener, no acknowledgement is sent and other downloads are not
        // paused.
        this.dialog.setResult(UpgradeDialog.RESULT_CANCEL);
        this.alertDialog.dismiss();
        // Cleared before finish so a later launch passes the single-instance check in onCreate.
        UpgradeDialog.isActive = false;
        
            if(this.dialog.isLocalUpdate) {
                LocalMainActivity.getInstance().exitApp();
            }
        
        this.dialog.finish();
    }
}
