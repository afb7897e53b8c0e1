/*
 * Receives loaded articles on any thread and moves the work to the UI thread. There, results for a
 * reader that is no longer MnPaperReader.instance, and null articles, are dropped. When
 * reader.contentFromCache is set, articles collect in reader.pendingPageList until pageCount have
 * arrived, then the catalog loads. Otherwise each article page loads at once with its content.
 * BASE_URL makes relative references resolve against the app's assets.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.data.model.NewsArticle;

import java.util.ArrayList;

/**
 * Loaded articles of an offline paper. While the catalog is being built each article is collected, and the catalog shows once all pages are in; otherwise the article itself is shown. Runs the page work on the UI thread.
 */
final class PaperWebCallback implements PaperDataCallback {
    static final String BASE_URL = "file:///android_asset/";
    final MnPaperReader reader;

    PaperWebCallback(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onItemLoaded(final NewsArticle article, final String content) {
        this.reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MnPaperReader.instance != reader || article == null) {
                    return;
                }
                if (reader.contentFromCache) {
                    if (reader.pendingPageList == null) {
                        reader.pendingPageList = new ArrayList();
                    }
                    reader.pendingPageList.add(article);
                    // Because the test is >=, the catalog loads on the arrival that reaches
                    // pageCount and again on every arrival after it. With pageCount 3, the third
                    // article triggers the first load.
                    if (reader.pendingPageList.size() >= reader.pageCount) {
                        // A copy is passed, so later additions to pendingPageList do not change
                        // the list the catalog was built from.
                        reader.loadCatalogPage(new ArrayList(reader.pendingPageList), BASE_URL);
                    }
                } else {
                    reader.loadArticlePage(article, content, BASE_URL);
                }
            }
        });
    }
}
