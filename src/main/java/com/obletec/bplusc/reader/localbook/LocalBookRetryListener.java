/*
 * Set as the retry button of the same dialog. A click checks connectivity through the reader's
 * appContext. Only when an active network reports CONNECTED does it set ttsActive and restart
 * speech. The dialog is dismissed in every case.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * 重试按钮
 */
final class LocalBookRetryListener implements android.view.View.OnClickListener
{
    final LocalBookStateListener owner;

    LocalBookRetryListener(final LocalBookStateListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        // 重试时进行网络检测
        final ConnectivityManager connectionManner = (ConnectivityManager) this.owner.reader.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectionManner.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, so that case is treated as
        // offline.
        if (info != null
                && info.getState() == NetworkInfo.State.CONNECTED)
        {
            this.owner.reader.ttsActive = true;

            this.owner.reader.restartSpeaking();
        }

        this.owner.reader.ttsDialog.dismiss();
    }
}
