/*
 * Carries page content to whatever thread the posting handler belongs to, then hands it to the
 * view's page callback there.
 */
package com.obletec.bplusc.reader.paper;

final class NewsContentRunnable implements Runnable {

    final PaperScrollWebView view;
    
    final String content;

    NewsContentRunnable(PaperScrollWebView view, String content) {
        this.view = view;
        this.content = content;
    }

    public final void run() {
        view.callback.onNewsContent(content);
    }
}
