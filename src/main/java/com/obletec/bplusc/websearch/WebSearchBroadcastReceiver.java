/*
 * Applies app-wide broadcasts to one result page by reading and setting flags on the page and its
 * web view directly. The four actions are a refresh that reloads or recovers from an expired
 * session, a city-change reload, a voice search that loads a results URL, and a request to close
 * the page.
 */
package com.obletec.bplusc.websearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class WebSearchBroadcastReceiver extends BroadcastReceiver {
    
    final WebSearchResultPage resultPage;
    
    WebSearchBroadcastReceiver(WebSearchResultPage resultPage) {
        super();
        this.resultPage = resultPage;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("WEB_VIEW_REFRESH_ACTIONcom.evnoto.client".equals(action)) {
            // Branch order matters. The homepage check comes first. Next, a pending login flag is
            // cleared without reloading. Then an expired session triggers a cookie-cleared load of
            // the success URL.
            if (this.resultPage.url.contains("http://wap.obletec.com/hbc/p/MyPHomepage.jsp?vt=3"))
                this.resultPage.loadUrl(this.resultPage.url,false);
            else if (this.resultPage.webView.mLoginB) {
                this.resultPage.webView.mLoginB = false;
            } else if (this.resultPage.webView.sessionOut) {
                // reloadWithClear stays true even when the success URL is null or empty and
                // nothing is loaded.
                this.resultPage.reloadWithClear = true;
                this.resultPage.webView.sessionOut = false;
                if(this.resultPage.webView.getSuccessUrl() != null &&
                   !this.resultPage.webView.getSuccessUrl().equalsIgnoreCase("")) {
                    this.resultPage.webView.clearCookies(this.resultPage);
                    this.resultPage.loadUrl(this.resultPage.webView.getSuccessUrl(),true);
                }               
            } else {
                this.resultPage.reloadWithClear = false;
            }            
        } else if ("CHANGE_CITY_REFRESH_ACTIONcom.evnoto.client".equals(action)) {
            this.resultPage.reload();
        } else if ("VOICESEARCH".equals(action)) {
        	String keyword = intent.getStringExtra("KEYWORD");
        	String url = intent.getStringExtra("URL");
        	// Only http or https URLs are loaded. The keyword is appended unencoded after an
        	// ampersand, so the URL is expected to already carry a query string.
        	if (isWebUrl(url)) {
        		this.resultPage.webView.loadUrl(url + "&kw=" + keyword);
        	}
        } else if("FINISH_COMMON_WEB_PAGEcom.evnoto.client".equalsIgnoreCase(action)) {
            this.resultPage.finish();
        }
    }

    /**
     * Returns true only for a non-null URL whose parsed scheme is http or https in any letter
     * case; a relative URL has no scheme and is rejected.
     */
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
