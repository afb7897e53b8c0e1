/*
 * The cancel button of the offline-download alert. It sends a pause-all request with no bundle
 * through a new DownloadPresenter, finishes the alert, and clears ErrorMessages.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.util.ErrorMessages;

/**
 * 按钮2
 */
final class PauseAllClickListener implements View.OnClickListener {
    final OfflineDownloadAlert alert;

    private PauseAllClickListener(OfflineDownloadAlert alertIn) {
        alert = alertIn;
    }

    /**
     * The byte argument only selects this constructor and is not used.
     */
    PauseAllClickListener(OfflineDownloadAlert alertIn, byte marker) {
        this(alertIn);
    }

    @Override
    public final void onClick(View v) {
        {
            new DownloadPresenter(null, DownloadAction.DOWNLOAD_ALL_PAUSE).sendRequest((Bundle) null);
            this.alert.finish();
            ErrorMessages.clear();
        }
    }
}
