/*
 * Restarts paused and failed downloads on a background thread once the offline-download alert is
 * confirmed. It reads the download rows other than type 3 through the alert's DAO and counts the
 * paused and failed ones. It then hands each eligible item either to DownloadHelper or to one of
 * two start presenters. Visibility flags thin out which restarts are shown, and one notification
 * afterwards reports how many items were processed. The alert's DAO and context are read here
 * after the click listener has already finished the alert.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Looper;

import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.download.DownloadMode;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationHelper;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadType;

import java.util.Iterator;
import java.util.List;

final class BatchDownloadRunnable implements Runnable {
    final DownloadAllClickListener clickListener;

    BatchDownloadRunnable(DownloadAllClickListener listenerIn) {
        clickListener = listenerIn;
    }

    @Override
    public final void run() {
        // A Looper is prepared on this worker thread first, so anything created here that needs
        // one, such as a Handler, finds it.
        Looper.prepare();
        OfflineDownloadAlert alert = this.clickListener.alert;
        DownloadPresenter startPresenter = new DownloadPresenter(null, DownloadAction.DOWNLOAD_START);
        DownloadPresenter startFasciclePresenter = new DownloadPresenter(null, DownloadAction.DOWNLOAD_START_FASCICLE);
        DownloadItem last = new DownloadItem();
        List<DownloadItem> listData = alert.database.queryDownloadsWithFascicles("type<> 3", null, null);

        DownloadContentService.needsCleanup = true;

        // s_count is the number of paused or failed rows in the whole list, taken before any
        // restart, and lets the loop recognise its final restart.
        int s_count = 0;
        if (listData != null) {
            Iterator<DownloadItem> iter = listData.iterator();
            while (iter.hasNext()) {
                DownloadItem item = iter.next();
                if (item.status == DownloadState.DOWNLOAD_PAUSE.ordinal() || item.status == DownloadState.DOWNLOAD_FAIL.ordinal())
                    ++s_count;
            }

            int count = 0;
            iter = listData.iterator();
            while (iter.hasNext()) {
                DownloadItem item = iter.next();

                // Rows with no local path and no author that have already been paused are passed
                // over before they are counted.
                if (item.localPath == null && item.author == null && item.hasOccurredPause)
                    continue;

                // only paused or failed downloads are restarted
                if (item.status != DownloadState.DOWNLOAD_PAUSE.ordinal() && item.status != DownloadState.DOWNLOAD_FAIL.ordinal()) {
                    continue;
                }

                // count numbers the restarts from 1, and it also grows for rows whose reload below
                // finds nothing.
                count++;
                DownloadItem lastItem;
                // Items with contentType 2, 5 or 6 are used as listed; others are reloaded by name, and
                // a missing row is skipped after being counted.
                if (item.contentType.equalsIgnoreCase("2") || item.contentType.equalsIgnoreCase("5") || item.contentType.equalsIgnoreCase("6"))
                    lastItem = item;
                else
                    lastItem = DownloadFascicleDao.getInstance().getDownload(item.contentId);

                if (lastItem == null)
                    continue;
                lastItem.autoRetry = false;
                lastItem.deleted = true;
                // Only every tenth restart and the one numbered s_count are visible; with s_count
                // 23 those are the 10th, 20th and 23rd.
                if (count % 10 == 0) {
                    lastItem.visible = true;
                } else {
                    if (count == s_count) {
                        lastItem.visible = true;
                    } else {
                        lastItem.visible = false;
                    }
                }

                // Items not ordered go through DownloadHelper, with behaviour 2 when they have
                // segments or isUpdate 0 or 1, else 1. Ordered items go to a presenter chosen by
                // segment count.
                if (!lastItem.ordered) {
                    if (lastItem.segments != null && lastItem.segments.size() > 0) {
                        DownloadHelper.getInstance();
                        DownloadHelper.downloadWithBehaviour(alert, lastItem, 2, DownloadMode.DEFAULT);
                    } else {
                        if (lastItem.isUpdate == 1 || lastItem.isUpdate == 0) {
                            DownloadHelper.getInstance();
                            DownloadHelper.downloadWithBehaviour(alert, lastItem, 2, DownloadMode.DEFAULT);
                        } else {
                            DownloadHelper.getInstance();
                            DownloadHelper.downloadWithBehaviour(alert, lastItem, 1, DownloadMode.DEFAULT);
                        }
                    }
                } else {
                    // Ordered items reach the presenter as a serialized DownloadItem under the key
                    // downloadData.
                    Bundle downloadInfo = new Bundle();
                    downloadInfo.putSerializable("downloadData", lastItem);

                    if (lastItem.segments != null && lastItem.segments.size() > 0) {
                        startFasciclePresenter.sendRequest(downloadInfo);
                    } else {
                        startPresenter.sendRequest(downloadInfo);
                    }
                    // Only ordered items update last.
                    last = lastItem;
                }

            }

            // If no ordered item was started, last is still the blank DownloadItem made at the
            // top, and the notification is built from a clone of it.
            if (count > 0) {
                // The clone keeps the changes below off the item already passed to the last
                // presenter; if cloning fails, the blank item made here is used instead.
                DownloadItem lastItem = new DownloadItem();
                try {
                    lastItem = (DownloadItem) last.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                if (lastItem != null) {
                    lastItem.locked = true;
                    // fileName carries the restart count as text, for example "12" after twelve
                    // items, and the status is set to starting before the notification is updated.
                    lastItem.fileName = String.valueOf(count);
                    lastItem.autoRetry = true;
                    lastItem.status = DownloadState.DOWNLOAD_STARTING.ordinal();
                    lastItem.ordered = false;

                    NotificationHelper.updateDownloadNotification(alert.context, lastItem, lastItem.status, RecentlyReadType.DOWNLOAD);
                }
            }
        }
    }
}
