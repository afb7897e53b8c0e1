/*
 * Starts or resumes every paused or failed item in the view's adapter list, on a background thread
 * launched by MenuClickListener. It counts the matching items first. On a second pass it sets each
 * item's flags the same way BatchPauseTask does, then sends the item on one of two paths. Items
 * that are not ordered go through downloadWithHandler with view.handler, so their results reach
 * DownloadHandler. Ordered items get a plain start action. Along the way it resets
 * view.unorderedCount, raises batchStarted once requests have been sent, and holds the static
 * isBatchDownloading flag for the whole run.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.os.Looper;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.util.Logger;

import java.util.Iterator;
import java.util.List;

final class BatchStartTask implements Runnable {
    /**
     * Gives access to the FascicleDownloadView through its own owner field.
     */
    final MenuClickListener owner;

    BatchStartTask(MenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Prepares a Looper on this worker thread for the download calls made from it.
        Looper.prepare();
        FascicleDownloadView view = owner.owner;
        List items = view.adapter.items;
        // Zeroed before any request is sent, so DownloadHandler counts failures for this batch
        // alone.
        view.unorderedCount = 0;

        // check if is busy
        FascicleDownloadView.isBatchDownloading = true;
        // A null or empty list skips all work and leaves batchStarted as it was.
        if (items != null && items.size() != 0) {
            int size = 0;
            Iterator iter = items.iterator();

            // get size
            while (iter.hasNext()) {
                DownloadItem item = (DownloadItem) iter.next();
                if (item.status == DownloadState.DOWNLOAD_PAUSE.ordinal() || item.status ==
                        DownloadState.DOWNLOAD_FAIL.ordinal()) {
                    size++;
                }
            }

            // Runs from 0 to size - 1 over the matching items only.
            int count = 0;
            iter = items.iterator();
            while (iter.hasNext()) {
                DownloadItem item = (DownloadItem) iter.next();
                if (item.status == DownloadState.DOWNLOAD_PAUSE.ordinal() || item.status ==
                        DownloadState.DOWNLOAD_FAIL.ordinal()) {
                    Logger.debug("batchDownload", item.contentName + item.title + " begin to download!");
                    // flag the first item, every tenth one and the last one
                    item.deleted = true;
                    // wifiOnly is cleared on every item and set again only on the first one (count
                    // 0).
                    item.wifiOnly = false;
                    // With size = 21, count 0 gets visible, autoRetry, wifiOnly and encrypted.
                    // Counts 10 and 20 get visible, and count 20 is also the last. The rest get
                    // neither. With size = 1, encrypted stays unset.
                    if (count % 10 == 0) {
                        item.visible = true;
                        if (count == 0) {
                            item.autoRetry = true;
                            item.wifiOnly = true;
                            if (size != 1) {
                                item.encrypted = true;
                            }
                        } else {
                            item.autoRetry = false;
                        }
                    } else {
                        if (count == size - 1) {
                            item.visible = true;
                            item.autoRetry = false;
                        } else {
                            item.visible = false;
                            item.autoRetry = false;
                        }
                    }
                    // Items not ordered report results to view.handler, and so to DownloadHandler.
                    // Ordered items get a start action.
                    if (!item.ordered) {
                        DownloadHelper.getInstance().downloadWithHandler(
                                view.context, item, view.handler, 1);
                    } else {
                        DownloadHelper.getInstance().
                                startDownloadWithCallback(item, DownloadAction.DOWNLOAD_START);
                    }
                    // Incremented after the request is sent, unlike in BatchPauseTask, where it
                    // comes before.
                    count++;
                }
            }
            // Set only after at least one pass over a non-empty list. DownloadHandler reads it to
            // decide whether to show the unordered toast.
            view.batchStarted = true;
        }
        FascicleDownloadView.isBatchDownloading = false;
    }
}
