/*
 * Timer task for a page load that takes too long. It posts message 0 to the page's handler, which
 * runs the timeout handling on the handler's thread, and then cancels the page's timeout timer.
 */
package com.obletec.bplusc.websearch;

import java.util.TimerTask;

final class WebSearchRefreshTask extends TimerTask {
    
    final WebSearchResultPage resultPage;
    
    private WebSearchRefreshTask(WebSearchResultPage resultPage) {
        super();
        this.resultPage = resultPage;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    WebSearchRefreshTask(WebSearchResultPage resultPage, byte unused) {
        this(resultPage);
    }

    @Override
    public final void run() {
        if (this.resultPage.handler != null) {
            this.resultPage.handler.sendEmptyMessage(0);
        }
		this.resultPage.cancelTimeoutTimer();
    }
}
