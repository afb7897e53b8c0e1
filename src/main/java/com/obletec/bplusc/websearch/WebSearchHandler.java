/*
 * Handles the load-timeout message posted by the timer task. It stops the current web view load,
 * sends it through the web view client's error path so the error page appears, and hides the
 * loading hint.
 */
package com.obletec.bplusc.websearch;

import android.os.Handler;
import android.os.Message;

final class WebSearchHandler extends Handler {
    
    final WebSearchResultPage resultPage;
    
	WebSearchHandler(WebSearchResultPage resultPage) {
	    super();
	    this.resultPage = resultPage;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A null handler field on the page turns any late message into a no-op.
		if (this.resultPage.handler == null) {
			return;
		}

		// load timed out: stop it and show the error page
		if (this.resultPage.webView != null) {
			this.resultPage.webView.stopLoading();
			
			if (this.resultPage.webViewClient != null) {				
				this.resultPage.webViewClient.onReceivedError(this.resultPage.webView, 0, null, null);
			}
		}
		
		this.resultPage.hideLoadingHint();
	}
}
