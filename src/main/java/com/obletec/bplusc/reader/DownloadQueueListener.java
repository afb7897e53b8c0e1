/*
 * Callbacks for entries being added to or removed from a download queue, and for the queue being
 * cleared.
 */
package com.obletec.bplusc.reader;

public interface DownloadQueueListener {

    void onDownloadAdded(DownloadInfo downloadInfo);

    void onDownloadRemoved(DownloadInfo downloadInfo);

    void onQueueCleared();
}
