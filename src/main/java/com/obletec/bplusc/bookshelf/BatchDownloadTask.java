/*
 * Runs on a worker thread to restart every paused or failed download on the shelf in one pass. It
 * reads the shelf's download rows, counts the eligible ones, then hands each one to
 * DownloadHelper. Unordered items go through downloadWithHandler with the shelf's downloadHandler,
 * and ordered ones go through startDownloadWithCallback. The static
 * LocalBookShelf.batchDownloading flag is true while the run lasts, so the menu click handler does
 * not start a second one, and the shelf's fascicleCount is rebuilt along the way. When at least
 * one item was started, a single summary notification is posted, built from a copy of the last
 * item started.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Looper;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.reader.recentlyread.NotificationHelper;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadType;
import com.obletec.bplusc.util.Logger;

import java.util.Iterator;
import java.util.List;

// 批量下载任务
final class BatchDownloadTask implements Runnable {

    final LocalBookShelf shelf;

    BatchDownloadTask(LocalBookShelf localBookShelf) {
        shelf = localBookShelf;
    }

    @Override
    public final void run() {
        // Gives this new thread a Looper, which Android requires before a Handler can be created
        // on a thread; prepare throws if called twice on one thread, so each run needs its own
        // thread.
        Looper.prepare();

        LocalBookShelf.batchDownloading = true;

        DownloadItem item, archiveItem;
        shelf.recordEvent("bs_menu_dlAllStart", "");
        List items = shelf.database.queryDownloadsWithFascicles("type <> 3 ", null,
                "chapter_id");

        shelf.fascicleCount = 0;
        archiveItem = new DownloadItem();
        Logger.debug("tag", "allstart");

        if (items != null && items.size() != 0) {

            // The first pass only counts eligible items: content type other than "7" with status
            // paused or failed. The second pass uses the same test, so downloaded equals count
            // exactly at the last eligible item.
            int count = 0;
            int downloaded = 0;
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                item = (DownloadItem) iterator.next();
                if (!item.contentType.equalsIgnoreCase("7")
                        && (item.status == DownloadState.DOWNLOAD_PAUSE.ordinal() || item.status == DownloadState.DOWNLOAD_FAIL
                                .ordinal())) {
                    count++;
                }
            }

            for (int index = 0; index < items.size(); index++) {
                item = (DownloadItem) items.get(index);

                // fascicleCount counts every ordered item, eligible or not.
                if (item.ordered) {
                    shelf.fascicleCount++;
                }

                if (!item.contentType.equalsIgnoreCase("7")
                        && (item.status == DownloadState.DOWNLOAD_PAUSE.ordinal() || item.status == DownloadState.DOWNLOAD_FAIL
                                .ordinal())) {
                    downloaded++;
                    item.autoRetry = false;
                    item.deleted = true;
                    // Only every tenth eligible item and the last one are made visible; with count
                    // 23, items 10, 20 and 23 get visible true and the other twenty get false.
                    if (downloaded % 10 == 0) {
                        item.visible = true;
                    } else if (downloaded == count) {
                        item.visible = true;
                    } else {
                        item.visible = false;
                    }
                    // Items that are not ordered go through downloadWithHandler, with 2 when they
                    // have segments and 1 otherwise.
                    if (!item.ordered) {
                        if (item.segments != null && item.segments.size() > 0) {
                            DownloadHelper.getInstance();
                            DownloadHelper.downloadWithHandler(shelf.context, item, shelf.downloadHandler,
                                    2);
                        } else {
                            DownloadHelper.getInstance();
                            DownloadHelper.downloadWithHandler(shelf.context, item, shelf.downloadHandler,
                                    1);
                        }
                    } else {
                        // Ordered items start with the fascicle action when they have segments and
                        // with the plain start action otherwise.
                        List segments = item.segments;
                        if (segments != null && segments.size() > 0) {
                            DownloadHelper.getInstance();
                            DownloadHelper.startDownloadWithCallback(item, DownloadAction.DOWNLOAD_START_FASCICLE);
                        } else {
                            if (item != null && item.segments != null && item.segments.size() > 0) {
                                item.status = DownloadState.DOWNLOAD_STARTING.ordinal();
                                item.percent = "0.0";
                                DownloadHelper.getInstance();
                                DownloadHelper.startDownloadWithCallback(item, DownloadAction.DOWNLOAD_START_FASCICLE);
                            } else {
                                DownloadHelper.getInstance();
                                DownloadHelper.startDownloadWithCallback(item, DownloadAction.DOWNLOAD_START);
                            }
                        }
                    }
                    // The last item started becomes the template for the summary notification.
                    archiveItem = item;

                }
            }

            if (downloaded > 0) {
                // 用来发通知
                DownloadItem tempItem = new DownloadItem();
                try {
                    // If cloning throws, the notification is built from the blank DownloadItem
                    // created just above instead.
                    tempItem = (DownloadItem) archiveItem.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (tempItem != null) {
                    tempItem.locked = true;
                    // fileName carries the number of items started, as text such as "23", rather
                    // than a file name.
                    tempItem.fileName = String.valueOf(downloaded);
                    tempItem.ordered = false;
                    tempItem.autoRetry = true;
                    tempItem.status = DownloadState.DOWNLOAD_STARTING.ordinal();
                    NotificationHelper.updateDownloadNotification(shelf.context.getApplicationContext(),
                            tempItem, tempItem.status, RecentlyReadType.DOWNLOAD);
                }
            }

        }

        LocalBookShelf.batchDownloading = false;
    };
};
