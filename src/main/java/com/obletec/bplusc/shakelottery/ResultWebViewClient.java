/*
 * Tracks the result dialog's load state. Page start clears loadFinished and starts the progress
 * bar. Page finish cancels the timeout, sets loadFinished and sends message 2 to uiHandler so
 * ResultHandler can show the dialog.
 */
package com.obletec.bplusc.shakelottery;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 结果页加载：完成时取消超时并通知 ResultHandler
 */
final class ResultWebViewClient extends WebViewClient {
    final ResultDialog activity;

    ResultWebViewClient(ResultDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.activity.loadFinished = false;
        if (this.activity.progressBar != null) {
            this.activity.progressBar.startLoad();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Once loading has been cancelled, a finish is ignored: the timeout is left alone,
        // loadFinished stays false and no show message is sent.
        if (this.activity.isLoadingCanceled) {
            return;
        }
        this.activity.cancelTimeout();
        this.activity.loadFinished = true;
        this.activity.uiHandler.sendEmptyMessage(2);
    }
}
