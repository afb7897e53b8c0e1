/*
 * Deletes every file in the ticket cache directory when refresh is set, and reports deletion
 * progress as a percentage to the optional callback, always ending with 100. It returns the cache
 * directory from DrmCache, which creates it on first use.
 */
package com.obletec.bplusc.ticket;

import java.io.File;

import com.obletec.bplusc.network.callback.ProgressCallback;

/**
 * Prepares the DRM ticket cache after login. When the user changed (refresh), the tickets cached
 * for the previous user are removed, since tickets are bound to the user id.
 */
public final class TicketFetcher {

    private static TicketFetcher instance;

    private TicketFetcher() {
    }

    public static synchronized TicketFetcher getInstance() {
        if (instance == null) {
            instance = new TicketFetcher();
        }
        return instance;
    }

    /**
     * @return the ticket cache directory
     */
    public String fetchTicket(ProgressCallback callback, boolean refresh) {
        String dir = DrmCache.getCacheDir();
        if (refresh) {
            // listFiles returns null when the path is not a readable directory, and deletion is
            // then skipped.
            File[] files = new File(dir).listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                    if (callback != null) {
                        // Integer division: with 3 files progress reads 33, 66, 100, and then 100
                        // again after the loop.
                        callback.onProgress((i + 1) * 100 / files.length);
                    }
                }
            }
        }
        if (callback != null) {
            callback.onProgress(100);
        }
        return dir;
    }
}
