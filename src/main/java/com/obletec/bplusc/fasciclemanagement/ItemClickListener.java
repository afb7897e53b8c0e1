/*
 * Turns a click on a row's state button or state area into a download action. Running or waiting
 * items are paused, paused or failed items are resumed, and other statuses are ignored. Resuming
 * needs a network connection; without one, a short toast is shown instead.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 点击事件的监听器
 */

final class ItemClickListener implements View.OnClickListener {
    final FascicleAdapter adapter;

    ItemClickListener(FascicleAdapter dlAdapter) {
        adapter = dlAdapter;
    }

    @Override
    public final void onClick(View v) {
        // The tag holds the row position set in FascicleAdapter.getView and is used directly as an
        // index into adapter.items.
        int itemPosition = Integer.parseInt(v.getTag().toString());
        DownloadItem downloadItem = (DownloadItem) adapter.items.get(itemPosition);
        int state = downloadItem.status;
        if (state == DownloadState.DOWNLOAD_STARTING.ordinal() || state == DownloadState.DOWNLOAD_WAIT.ordinal()) {

            // Pausing is requested without any network check.
            adapter.downloadController.pauseDownload(downloadItem);
        } else if (state == DownloadState.DOWNLOAD_PAUSE.ordinal() || state == DownloadState.DOWNLOAD_FAIL.ordinal()) {

            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                ToastUtil.showToastWithDuration(adapter.context,
                        adapter.context.getResources().getString(R.string.network_error_hint),
                        Toast.LENGTH_SHORT);
            } else {
            	 adapter.downloadController.resumeDownload(downloadItem);
            }
        }
    }
}
