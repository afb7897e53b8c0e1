/*
 * Builds a full-screen FilterWebView with a thin progress bar over it, loads the URL from the
 * intent and finishes at once when that URL is not http or https. Subclasses add behaviour through
 * refresh and mWebView. mWebView is null after onDestroy, so every use checks it.
 */
package com.obletec.bplusc.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;

/**
 * Base of the plain web page screens: one FilterWebView loading the "URL" extra (or
 * "LOADING_URL_TAG"), with a progress bar; back goes back in the page history first.
 */
abstract class WebPageActivity extends CMActivity {

    FilterWebView mWebView;
    ProgressBarImplBlock mProgressBar;
    String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("URL");
        // "URL" wins; "LOADING_URL_TAG" is read only when "URL" is absent.
        if (mUrl == null) {
            mUrl = getIntent().getStringExtra("LOADING_URL_TAG");
        }
        FrameLayout content = new FrameLayout(this);
        mWebView = new FilterWebView(this);
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Also installs the bar's WebChromeClient on mWebView, which is what moves the bar.
        mProgressBar = new ProgressBarImplBlock(this, mWebView);
        content.addView(mWebView);
        // Added after the web view, so the FrameLayout draws the bar on top.
        content.addView(mProgressBar.getProgressBar());
        setContentView(content);
        if (FilterWebView.isUrlValide(mUrl)) {
            // The bar is reset to 0 and shown before the load starts, so it never shows stale
            // progress.
            mProgressBar.startLoad();
            mWebView.loadUrl(mUrl);
        } else {
            // A null or non-http URL closes the screen; onDestroy still runs and cleans up.
            finish();
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public void refresh() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; only when no history is left does the screen
        // handle it as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Forwarded so the page is paused and resumed together with the screen.
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loading stops before destroy, then the reference is dropped so later refresh or key
            // calls see null.
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        if (mProgressBar != null) {
            // Turns the bar's progress callback into a no-op.
            mProgressBar.clear();
        }
        super.onDestroy();
    }
}
