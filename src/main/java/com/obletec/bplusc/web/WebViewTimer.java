/*
 * Holds one WebView as a handle for WebView.pauseTimers and resumeTimers, which act on every
 * WebView in the process. The last view attached replaces earlier ones, and before any attach both
 * calls do nothing.
 */
package com.obletec.bplusc.web;

import android.webkit.WebView;

/**
 * WebView 的 JavaScript 定时器：界面进入后台时暂停，回到前台时恢复（对进程内所有 WebView 生效）
 */
public final class WebViewTimer {
    private static WebViewTimer instance;
    private WebView webView;

    private WebViewTimer() {
    }

    public static synchronized WebViewTimer getInstance() {
        if (instance == null) {
            instance = new WebViewTimer();
        }
        return instance;
    }

    /**
     * 记录一个 WebView，用于调用全局的暂停/恢复
     */
    final void attach(WebView view) {
        webView = view;
    }

    public void pauseTimer() {
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    public void resumeTimer() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }
}
