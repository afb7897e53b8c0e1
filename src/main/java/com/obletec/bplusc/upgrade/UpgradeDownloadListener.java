/*
 * Retry button handler for the upgrade error dialogs. When the network is connected, it removes
 * the cached cancel dialog and the retry dialog recorded in errorType, restarts the download and
 * closes its own dialog; when offline, it only shows a short toast.
 */
package com.obletec.bplusc.upgrade;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.reader.ui.UpgradeReaderDialog;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class UpgradeDownloadListener implements View.OnClickListener {
    final UpgradeDialog dialog;

    final UpgradeReaderDialog alertDialog;

    final Context context;

    UpgradeDownloadListener(UpgradeDialog dialog, Context context,
        UpgradeReaderDialog alertDialog) {

        this.dialog = dialog;
        this.context = context;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        boolean netWorkStatus = NetworkManager.getInstance().isConnected();
        // Returning early keeps the dialog open so the user can retry once connected.
        if (!netWorkStatus) {
            ToastUtil.showToastResource(this.context,
                R.string.network_error_hint, Toast.LENGTH_SHORT);
            return;
        }
        // removeDialog drops the Activity's cached copies, so the next showDialog for these ids
        // builds them again.
        this.dialog.removeDialog(2);
        if (this.dialog.errorType == 3) {
            this.dialog.removeDialog(3);
        } else if (this.dialog.errorType == 4) {
            this.dialog.removeDialog(4);
        }
        UpgradeDialog.startDownload(this.dialog);
        // Dismissed after startDownload has already shown the progress dialog or an error dialog.
        this.alertDialog.dismiss();
    }
}
