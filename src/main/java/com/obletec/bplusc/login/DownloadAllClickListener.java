/*
 * The confirm button of the offline-download alert. It starts the batch restart on a named
 * background thread and finishes the alert without waiting for that thread.
 */
package com.obletec.bplusc.login;

import android.view.View;

/**
 * 按钮1
 */
final class DownloadAllClickListener implements View.OnClickListener {
    final OfflineDownloadAlert alert;

    private DownloadAllClickListener(OfflineDownloadAlert alertIn) {
        alert = alertIn;
    }

    /**
     * The byte argument is not used; it only selects this constructor.
     */
    DownloadAllClickListener(OfflineDownloadAlert alertIn, byte marker) {
        this(alertIn);
    }

    @Override
    public final void onClick(View v) {
        Runnable batchDownloadRunnable = new BatchDownloadRunnable(this);
        Thread thread = new Thread(batchDownloadRunnable);
        thread.setName("LOCALBOOKSHELF_BATCH_DOWNLOAD_ALL_START");
        thread.start();
        this.alert.finish();
    }
}
