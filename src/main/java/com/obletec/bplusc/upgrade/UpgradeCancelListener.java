/*
 * Handles the user confirming that an upgrade should be cancelled. It deletes any partial download
 * plus the cached update config and apk, pauses all downloads, resets the store position and sends
 * an install acknowledgement marking the cancel. It then closes the confirmation, clears the
 * single-instance flag and finishes UpgradeDialog with RESULT_CANCEL, first exiting the whole app
 * in the local update flow.
 */
package com.obletec.bplusc.upgrade;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.reader.ui.UpgradeReaderDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

final class UpgradeCancelListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    final UpgradeReaderDialog alertDialog;

    UpgradeCancelListener(UpgradeDialog dialog, UpgradeReaderDialog alertDialog) {
        this.dialog = dialog;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        // downloadPath may be null or empty when nothing has been downloaded yet; both cases skip
        // the delete.
        if (this.dialog.downloadPath != null && !"".equals(this.dialog.downloadPath)) {
            HttpUtils.deleteFile(this.dialog.downloadPath);
        }
        // Pauses every running download, the same request startDownload sends before fetching the
        // update.
        DownloadPresenter presenter = new DownloadPresenter(null,
            DownloadAction.DOWNLOAD_ALL_PAUSE);
        presenter.sendRequest((Bundle) null);
        UpgradeDialog.resetStorePosition(this.dialog);

        this.dialog.setResult(UpgradeDialog.RESULT_CANCEL);
        String updateConfigUrl = AppPrefs.getUpdateUrl();
        String filePath;
        // With media mounted, the apk path matches the one startDownload builds, named from the
        // hash of the update URL; otherwise the same name is looked up in the app's private data
        // directory.
        if (this.dialog.checkSdCard()) {
            filePath =
                StorageUtil.getExternalStoragePath() + "/com.evnoto.client/Books/"
                    + HttpUtils.hashOf(updateConfigUrl) + ".apk";
        } else {
            filePath =
                "/data/data/com.evnoto.client/" + HttpUtils.hashOf(updateConfigUrl) + ".apk";
        }

        HttpUtils.deleteFile(StorageUtil.getExternalStoragePath()
            + "/com.evnoto.client/Books/" + "_update.cfg");
        HttpUtils.deleteFile(filePath);

        // Acknowledgement values: isSuccessful "0", type "1", isNormal "1", no error code, plus
        // the recorded start and end time, size and elapsed time.
        UpgradeDialog.sendInstallSoftAck(this.dialog, "0", "1", "1", null, ErrorMessages.softVersion,
            this.dialog.startTime, this.dialog.endTime, this.dialog.fileSize, this.dialog.elapsedTime);

        Logger.debug("InstallSoftAck", "upgrade cancel by user ack!");
        
        this.alertDialog.dismiss();
        // Only for dialog type 1 is the whole app exited, not just this activity.
        if(this.dialog.isLocalUpdate) {
            LocalMainActivity.getInstance().exitApp();
        }
        // isActive is cleared before finish so a later UpgradeDialog launch passes the
        // single-instance check in onCreate.
        UpgradeDialog.isActive = false;
        this.dialog.finish();
    }
}
