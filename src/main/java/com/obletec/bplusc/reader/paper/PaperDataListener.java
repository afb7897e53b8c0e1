/*
 * Receives data results for the paper reader and, only in offline mode, passes each NewsArticle to
 * a PaperImageCacher kept on the reader; errors are ignored.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.network.callback.DataCallback;
import com.obletec.bplusc.data.model.NewsArticle;

final class PaperDataListener implements DataCallback {
    final MnPaperReader reader;

    PaperDataListener(MnPaperReader news) {
        this.reader = news;
    }

    @Override
    public final void onError(int totalSize, int loadingSize, String message) {
    }

    @Override
    public final void onResult(Object data, int resultCode) {
        if (this.reader.offlineMode) {
            // The cacher is created on the first offline result and stored on the reader, so later
            // results reuse the same instance and its writer.
            if (this.reader.paperHelper == null) {
                this.reader.paperHelper = new PaperImageCacher(this.reader.webCallback, this.reader.pageLoader);
            }
            // Content from the cache only needs its lead image stored; other content goes through
            // handleResult, which rewrites image URLs in the HTML body.
            if (this.reader.contentFromCache) {
                this.reader.paperHelper.cacheImages((NewsArticle) data);
            } else {
                this.reader.paperHelper.handleResult((NewsArticle) data, resultCode);
            }
        }
    }
}
