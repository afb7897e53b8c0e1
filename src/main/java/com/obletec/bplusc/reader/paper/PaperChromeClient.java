/*
 * Chrome client that keeps a reference to the owning paper view and passes progress changes on to
 * the default handling unchanged.
 */
package com.obletec.bplusc.reader.paper;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PaperChromeClient extends WebChromeClient{

    final PaperScrollWebView owner;
    PaperChromeClient(PaperScrollWebView owner) {
        this.owner = owner;
    }
    
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
