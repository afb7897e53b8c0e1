package com.obletec.bplusc.httpservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.obletec.bplusc.database.DownloadDao2;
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

final class DownloadBroadcastReceiver extends BroadcastReceiver
{
    final DownloadContentService service;

    DownloadBroadcastReceiver(DownloadContentService downloadcontentservice)
    {
        super();
        service = downloadcontentservice;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String actionname = intent.getAction();
        Object downloadData = new DownloadItem();
        DownloadPresenter downloadPresenter;
        if ("OFFLINE_DOWNLOAD_BROADCASTcom.evnoto.client".equals(actionname))
        {
            List list = service.databaseManager.queryDownloads("type <> '3'", null, null, false);
            if (list != null && list.size() > 0 && intent.getBooleanExtra("OFFLINE_DOWNLOAD_FLAG", true)) {
                NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
                if (networkinfo != null && networkinfo.getType()  ==   ConnectivityManager.TYPE_WIFI) {
                    AppPrefs.init(context);
                    if (!AppPrefs.isOfflineDownloadSetting()) {
                        downloadPresenter = new DownloadPresenter(service.workHandler, DownloadAction.DOWNLOAD_ALL_PAUSE);
                        downloadPresenter.sendRequest((Bundle) null);
                        ErrorMessages.clear();
                        return;
                    }
                    if (AppPrefs.isOfflineDownloadRemind()) {
                        Logger.error("sunyu_3", "into offline receive");
                        DownloadContentService.needsCleanup = true;
                        DownloadPresenter downloadPresenter2 = new DownloadPresenter(service.workHandler, DownloadAction.DOWNLOAD_START);
                        DownloadPresenter downloadPresenter3 = new DownloadPresenter(service.workHandler, DownloadAction.DOWNLOAD_START_FASCICLE);
                        List<DownloadItem> idlist = service.databaseManager.queryDownloadsWithFascicles("type<> 3", null, null);
                        int downloadNum = 0;
                        int waiting = 0;

                        for (Iterator iterator = idlist.iterator(); iterator.hasNext();) {
                            DownloadItem downloaditem2 = (DownloadItem) iterator.next();
                            if (downloaditem2.status == DownloadState.DOWNLOAD_PAUSE.ordinal() || downloaditem2.status == DownloadState.DOWNLOAD_FAIL.ordinal())
                                waiting++;
                        }

                        for (Iterator iterator1 = idlist.iterator(); iterator1.hasNext();) {
                            DownloadItem downloaditem = (DownloadItem) iterator1.next();
                            if (downloaditem.filePath == null && downloaditem.sOfflineVersion == null) {
                                if (downloaditem.bSkipOffline) {
                                    continue;
                                }
                            }
                            if (downloaditem.status == DownloadState.DOWNLOAD_PAUSE.ordinal() || downloaditem.status == DownloadState.DOWNLOAD_FAIL.ordinal()) {
                                downloadNum++;
                                if (!downloaditem.cdnUrl.equalsIgnoreCase("2") && !downloaditem.cdnUrl.equalsIgnoreCase("5") && !downloaditem.cdnUrl.equalsIgnoreCase("6"))
                                    downloaditem = DownloadDao2.getInstance().getDownloadWithFascicles(downloaditem.contentId);
                                downloaditem.autoRetry = false;
                                downloaditem.deleted = true;
                                // every tenth item and the last waiting one are marked visible
                                if (downloadNum % 10 == 0)
                                    downloaditem.visible = true;
                                else
                                if (downloadNum == waiting)
                                    downloaditem.visible = true;
                                else
                                    downloaditem.visible = false;
                                if (!downloaditem.enabled) {
                                    if (downloaditem.segments == null || downloaditem.segments.size() <= 0) {
                                        int j = downloaditem.iPageSeq;

                                        if (j != 1 && downloaditem.iPageSeq != 0) {
                                            DownloadHelper.getInstance().downloadWithBehaviour(service, downloaditem, 1, DownloadMode.DEFAULT);
                                            continue;
                                        }
                                    }
                                    DownloadHelper.getInstance().downloadWithBehaviour(service, downloaditem, 2, DownloadMode.DEFAULT);
                                    continue;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("downloadData", downloaditem);
                                if (downloaditem.segments.size() > 0) {
                                    downloadPresenter3.sendRequest(bundle);
                                } else {
                                    downloadPresenter2.sendRequest(bundle);
                                }
                                downloadData = downloaditem;
                            }
                        }
                        if (downloadNum > 0) {
                            DownloadItem downloaditem1 = new DownloadItem();
                            try {
                                downloaditem1 = (DownloadItem)((DownloadItem) (downloadData)).clone();
                            } catch (CloneNotSupportedException cloneexception) {
                                cloneexception.printStackTrace();
                            }
                            if (downloaditem1 != null) {
                                downloaditem1.locked = true;
                                downloaditem1.sDownloadCount = String.valueOf(downloadNum);
                                downloaditem1.autoRetry = true;
                                downloaditem1.status = DownloadState.DOWNLOAD_STARTING.ordinal();
                                downloaditem1.enabled = false;
                                NotificationHelper.updateDownloadNotification(service, downloaditem1, downloaditem1.status, RecentlyReadType.DOWNLOAD);
                            }
                        }
                    } else {
                        Intent intent1 = new Intent(context, OfflineDownloadAlert.class);
                        intent1.addFlags(0x10000000);
                        service.startActivity(intent1);
                    }
                } else {
                    downloadPresenter = new DownloadPresenter(service.workHandler, DownloadAction.DOWNLOAD_ALL_PAUSE);
                    downloadPresenter.sendRequest((Bundle) null);
                }
            } else {
                ErrorMessages.clear();
                return;
            }
        }
        if ("DOWNLOADCONTENT_ACK_ACTION".equals(actionname))
        {
            Bundle bundle1 = intent.getExtras();
            DownloadContentService.sendSimpleAck(service, "1", "1", bundle1.getString("transactionId"), bundle1.getString("contentId"), bundle1.getString("chapterId"), null);
            Logger.debug("DownloadContentAck", "send download fail ack platform error!");
        }
        if ("DOWNLOADFASCICLE_ACK_ACTION".equals(actionname))
        {
            Bundle bundle2 = intent.getExtras();
            DownloadContentService.sendSimpleAck(service, "1", "1", bundle2.getString("transactionId"), bundle2.getString("contentId"), bundle2.getString("chapterId"), bundle2.getString("fascicleId"));
            Logger.debug("DownloadContentAck", "send download fail ack platform error!");
        }
        if ("DOWNLOADCHAPTER_ACK_ACTION".equals(actionname))
        {
            Bundle bundle3 = intent.getExtras();
            DownloadContentService.sendSimpleAck(service, "1", "1", bundle3.getString("transactionId"), bundle3.getString("contentId"), bundle3.getString("chapterId"), null);
            Logger.debug("DownloadContentAck", "send download fail ack platform error!");
        }
    }
}
