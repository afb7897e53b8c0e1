/*
 * Reacts to broadcasts on behalf of DownloadContentService. The offline-download action resumes
 * paused or failed downloads when on Wi-Fi. The three ack actions send a simple acknowledgement
 * for a content, fascicle or chapter download. A resumed item either goes straight to
 * DownloadHelper with a behaviour number, or is wrapped in a Bundle and sent through a
 * DownloadPresenter bound to the service's workHandler. One summary notification is then posted
 * with the number of items resumed, and the static needsCleanup flag is raised for
 * DownloadMessageCallback.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.httpservice.download.DownloadMode;
import com.obletec.bplusc.login.OfflineDownloadAlert;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationHelper;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadType;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

import java.util.Iterator;
import java.util.List;

/**
 * Holds only the owning service and reads its databaseManager and workHandler on each broadcast,
 * so both have to be usable whenever a broadcast arrives.
 */
final class DownloadBroadcastReceiver extends BroadcastReceiver
{
    final DownloadContentService service;

    DownloadBroadcastReceiver(DownloadContentService downloadService)
    {
        super();
        service = downloadService;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Starts as an empty item so the notification clone below always has a source; each item
        // sent through a presenter replaces it, so the notification is built from the last such
        // item.
        Object downloadData = new DownloadItem();
        DownloadPresenter downloadPresenter;
        if ("OFFLINE_DOWNLOAD_BROADCASTcom.evnoto.client".equals(action))
        {
            // The result only acts as a gate: if no download rows match the filter, or the extra
            // flag is false, nothing is resumed. A missing flag extra counts as true.
            List list = service.databaseManager.queryDownloads("type <> '3'", null, null, false);
            if (list != null && list.size() > 0 && intent.getBooleanExtra("OFFLINE_DOWNLOAD_FLAG", true)) {
                // Resuming needs an active Wi-Fi network; any other network type, or no network at
                // all, takes the else branch that pauses every download.
                NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.getType()  ==   ConnectivityManager.TYPE_WIFI) {
                    AppPrefs.init(context);
                    // With the offline-download setting off, every download is paused and
                    // ErrorMessages is cleared; the early return also skips the ack checks at the
                    // end of the method.
                    if (!AppPrefs.isOfflineDownloadSetting()) {
                        downloadPresenter = new DownloadPresenter(service.workHandler, DownloadAction.DOWNLOAD_ALL_PAUSE);
                        downloadPresenter.sendRequest((Bundle) null);
                        ErrorMessages.clear();
                        return;
                    }
                    // The remind setting chooses between resuming at once and starting
                    // OfflineDownloadAlert instead.
                    if (AppPrefs.isOfflineDownloadRemind()) {
                        Logger.error("sunyu_3", "into offline receive");
                        // DownloadMessageCallback reads this static flag together with an item's
                        // hidden field when deciding to stop the service.
                        DownloadContentService.needsCleanup = true;
                        DownloadPresenter startPresenter = new DownloadPresenter(service.workHandler, DownloadAction.DOWNLOAD_START);
                        DownloadPresenter fasciclePresenter = new DownloadPresenter(service.workHandler, DownloadAction.DOWNLOAD_START_FASCICLE);
                        // The list is queried again with fascicles attached, because items with
                        // segments are sent to the fascicle presenter below.
                        List<DownloadItem> idlist = service.databaseManager.queryDownloadsWithFascicles("type<> 3", null, null);
                        int downloadNum = 0;
                        int waiting = 0;

                        // The first pass counts paused or failed items so the second pass can spot
                        // the last one. For example, with 23 waiting and none skipped, items 10,
                        // 20 and 23 become visible and the rest are hidden.
                        for (Iterator iterator = idlist.iterator(); iterator.hasNext();) {
                            DownloadItem item = (DownloadItem) iterator.next();
                            if (item.status == DownloadState.DOWNLOAD_PAUSE.ordinal() || item.status == DownloadState.DOWNLOAD_FAIL.ordinal())
                                waiting++;
                        }

                        for (Iterator iterator = idlist.iterator(); iterator.hasNext();) {
                            DownloadItem item = (DownloadItem) iterator.next();
                            // An item with neither a file path nor an offline version is skipped
                            // only when bSkipOffline is set; a skipped item is not counted in
                            // downloadNum.
                            if (item.filePath == null && item.sOfflineVersion == null) {
                                if (item.bSkipOffline) {
                                    continue;
                                }
                            }
                            if (item.status == DownloadState.DOWNLOAD_PAUSE.ordinal() || item.status == DownloadState.DOWNLOAD_FAIL.ordinal()) {
                                downloadNum++;
                                // For content types other than 2, 5 and 6, the item is replaced by
                                // the copy DownloadFascicleDao returns for its contentId before
                                // its fields are set.
                                if (!item.contentType.equalsIgnoreCase("2") && !item.contentType.equalsIgnoreCase("5") && !item.contentType.equalsIgnoreCase("6"))
                                    item = DownloadFascicleDao.getInstance().getDownloadWithFascicles(item.contentId);
                                item.autoRetry = false;
                                item.deleted = true;
                                // every tenth item and the last waiting one are marked visible
                                if (downloadNum % 10 == 0)
                                    item.visible = true;
                                else
                                if (downloadNum == waiting)
                                    item.visible = true;
                                else
                                    item.visible = false;
                                // Items not yet ordered bypass the presenters and go to
                                // DownloadHelper. They get behaviour 1 when they have no segments
                                // and an iPageSeq other than 0 or 1, and behaviour 2 otherwise.
                                // Such items never become the notification source.
                                if (!item.ordered) {
                                    if (item.segments == null || item.segments.size() <= 0) {
                                        int pageSeq = item.iPageSeq;

                                        if (pageSeq != 1 && item.iPageSeq != 0) {
                                            DownloadHelper.getInstance().downloadWithBehaviour(service, item, 1, DownloadMode.DEFAULT);
                                            continue;
                                        }
                                    }
                                    DownloadHelper.getInstance().downloadWithBehaviour(service, item, 2, DownloadMode.DEFAULT);
                                    continue;
                                }
                                // Ordered items go through the presenters on the service's
                                // workHandler: the fascicle presenter when the item has segments,
                                // the start presenter otherwise.
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("downloadData", item);
                                if (item.segments.size() > 0) {
                                    fasciclePresenter.sendRequest(bundle);
                                } else {
                                    startPresenter.sendRequest(bundle);
                                }
                                downloadData = item;
                            }
                        }
                        // A single notification covers the whole batch. It is a clone of the last
                        // presented item, carrying the resumed count as sDownloadCount, with
                        // locked and autoRetry set and the DOWNLOAD_STARTING status.
                        if (downloadNum > 0) {
                            DownloadItem notifyItem = new DownloadItem();
                            try {
                                notifyItem = (DownloadItem)((DownloadItem) (downloadData)).clone();
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                            if (notifyItem != null) {
                                notifyItem.locked = true;
                                notifyItem.sDownloadCount = String.valueOf(downloadNum);
                                notifyItem.autoRetry = true;
                                notifyItem.status = DownloadState.DOWNLOAD_STARTING.ordinal();
                                notifyItem.ordered = false;
                                NotificationHelper.updateDownloadNotification(service, notifyItem, notifyItem.status, RecentlyReadType.DOWNLOAD);
                            }
                        }
                    } else {
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // a service rather than an activity context.
                        Intent alertIntent = new Intent(context, OfflineDownloadAlert.class);
                        alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        service.startActivity(alertIntent);
                    }
                } else {
                    // Off Wi-Fi, all downloads are paused through the presenter; unlike the
                    // setting-off case, the method does not return, so the ack checks below still
                    // run.
                    downloadPresenter = new DownloadPresenter(service.workHandler, DownloadAction.DOWNLOAD_ALL_PAUSE);
                    downloadPresenter.sendRequest((Bundle) null);
                }
            } else {
                // With nothing to resume, or the flag extra false, errors are cleared and the
                // method returns before the ack checks.
                ErrorMessages.clear();
                return;
            }
        }
        // The three ack actions differ only in whether a fascicleId is passed. Each reads
        // transactionId, contentId and chapterId from the extras and passes "1", "1" to
        // sendSimpleAck.
        if ("DOWNLOADCONTENT_ACK_ACTION".equals(action))
        {
            Bundle extras = intent.getExtras();
            DownloadContentService.sendSimpleAck(service, "1", "1", extras.getString("transactionId"), extras.getString("contentId"), extras.getString("chapterId"), null);
            Logger.debug("DownloadContentAck", "send download fail ack platform error!");
        }
        if ("DOWNLOADFASCICLE_ACK_ACTION".equals(action))
        {
            Bundle extras = intent.getExtras();
            DownloadContentService.sendSimpleAck(service, "1", "1", extras.getString("transactionId"), extras.getString("contentId"), extras.getString("chapterId"), extras.getString("fascicleId"));
            Logger.debug("DownloadContentAck", "send download fail ack platform error!");
        }
        if ("DOWNLOADCHAPTER_ACK_ACTION".equals(action))
        {
            Bundle extras = intent.getExtras();
            DownloadContentService.sendSimpleAck(service, "1", "1", extras.getString("transactionId"), extras.getString("contentId"), extras.getString("chapterId"), null);
            Logger.debug("DownloadContentAck", "send download fail ack platform error!");
        }
    }
}
