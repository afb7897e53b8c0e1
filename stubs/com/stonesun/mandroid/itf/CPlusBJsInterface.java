/*
 * Stand-in for the stonesun analytics SDK's JavaScript bridge
 * (com.stonesun.mandroid.itf.CPlusBJsInterface). Constructing it attaches it to the WebView, so that
 * a page's script can report an event through it to Track.
 */
package com.stonesun.mandroid.itf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.stonesun.mandroid.Track;

public class CPlusBJsInterface {

    private final Context context;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CPlusBJsInterface(Context context, WebView webView, WebChromeClient chromeClient) {
        this.context = context;
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(this, "CPlusBJsInterface");
        }
    }

    @JavascriptInterface
    public void onEvent(String event, String value) {
        Track.a(context, event, value, "", "", "", "", "", "");
    }
}
