/*
 * Retry handler for the network popup. If the network is still unavailable it only shows the error
 * toast and keeps the popup up for another try. Otherwise it starts the download, closes the
 * dispatcher's loading view when a dispatcher exists and dismisses the popup.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.IntentDispatcher;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.reader.ui.UpgradeReaderDialog;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class NetworkRetryClickListener implements View.OnClickListener {
    final UpgradeDialog upgradeDialog;
    final UpgradeReaderDialog popupDialog;

    NetworkRetryClickListener( UpgradeDialog upgradeDialog, UpgradeReaderDialog popupDialog ) {
        this.upgradeDialog = upgradeDialog;
        this.popupDialog = popupDialog;
    }

    @Override
    public final void onClick(View view)
    {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastResource(upgradeDialog, R.string.network_error_hint,
                    Toast.LENGTH_LONG);
        } else {
            // Neither isActive nor the activity result changes here, and the activity is not
            // finished.
            UpgradeDialog.startDownload(upgradeDialog);
            if (IntentDispatcher.getInstance() != null) {
                IntentDispatcher.getInstance().dismissLoading();
            }
            popupDialog.dismiss();
        }
    }
}
