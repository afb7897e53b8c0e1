/*
 * Builds a horizontal 0 to 100 progress bar and a WebChromeClient that feeds it page progress, and
 * installs that client on the given WebView. The bar stays hidden until startLoad or the first
 * progress report below 100. After clear, the client stays on the WebView but ignores updates.
 */
package com.obletec.bplusc.web.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Page-load progress bar over a WebView: its WebChromeClient moves the bar and hides it at 100%.
 */
public class ProgressBarImplBlock {

    private ProgressBar mProgressBar;

    public WebChromeClient mWebChromeClient;

    public ProgressBarImplBlock(Context context, WebView webView) {
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * context.getResources().getDisplayMetrics().density)));
        mProgressBar.setVisibility(View.GONE);
        mWebChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mProgressBar == null) {
                    return;
                }
                mProgressBar.setProgress(newProgress);
                // Any value below 100 shows the bar, for example 45; reaching 100 hides it.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        };
        // With a null view the client is only built; getWebChromeClient returns it for the caller
        // to install.
        if (webView != null) {
            webView.setWebChromeClient(mWebChromeClient);
        }
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    /**
     * A new page starts loading.
     */
    public void startLoad() {
        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void clear() {
        mProgressBar = null;
        mWebChromeClient = null;
    }
}
