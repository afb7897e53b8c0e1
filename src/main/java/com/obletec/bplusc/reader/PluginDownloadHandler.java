/*
 * Starts a plugin download once PluginListPresenter replies with plugin data, provided
 * hasEnoughSpace passes. It packs the plugin's fields into a DownloadItem, sends it with the
 * download URL to DownloadPresenter, and shows a starting notification.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationHelper;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadType;

final class PluginDownloadHandler extends Handler {
    final PluginDownloadDialog owner;


    PluginDownloadHandler(PluginDownloadDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        Object downloadPresenter;
        super.handleMessage(msg);

        // When space is short, hasEnoughSpace has already shown a toast and the message is
        // dropped.
        if (PluginDownloadDialog.hasEnoughSpace(this.owner)) {
            PluginDownloadDialog owner = this.owner;
            // msg.obj supplies the download URL and type. owner.pluginInfo, filled by
            // PluginInstallClickListener before the request, supplies the id hash, the name and
            // the type ordinal.
            PluginInfoData pluginInfo = (PluginInfoData) msg.obj;
            DownloadItem downloadItem = new DownloadItem();
            // DownloadItem fields carry plugin values here: chapterIndex holds the negated hash of
            // the plugin id, author the download URL, and errorCode the type ordinal minus one.
            downloadItem.chapterIndex = -owner.pluginInfo.pluginId.hashCode();
            downloadItem.author = pluginInfo.downloadUrl;
            downloadItem.contentId = owner.pluginId;
            // the notice reads the plugin's name as a string resource id
            downloadItem.contentName = String.valueOf(owner.pluginInfo.nameResId);
            downloadItem.errorCode = owner.pluginInfo.type.ordinal() - 1;

            // The presenter gets installHandler as it stands now, the value
            // PluginInstallClickListener set; the branch below then assigns it again from the
            // reply's type.
            downloadPresenter = new DownloadPresenter(owner.installHandler, DownloadAction.DOWNLOAD_PLUGIN);

            if (pluginInfo.type == PluginType.APK) {
                owner.fileSuffix = "apk";
                owner.installHandler = PluginInfo.handler;
            } else if (pluginInfo.type == PluginType.ZIP) {
                owner.fileSuffix = "zip";
                owner.installHandler = PluginInfo.handler;
            } else if (pluginInfo.type == PluginType.FONT) {
                owner.fileSuffix = "zip";
                owner.installHandler = FontManagement.handler;
            }

            Bundle params = new Bundle();
            params.putString("url", pluginInfo.downloadUrl);
            params.putString("download_id", owner.pluginId);
            params.putString("file_suffix", owner.fileSuffix);
            params.putSerializable("downloadData", downloadItem);
            // This unzip target is the same UNZIP_PATH that PluginInstallClickListener broadcasts
            // for ZIP and FONT plugins.
            params.putString("UNZIP_PATH", "/data/data/com.evnoto.client/Plugins/");
            ((DownloadPresenter) downloadPresenter).sendRequest(params);
            NotificationHelper.showDownloadNotification(owner.activity, downloadItem, DownloadState.DOWNLOAD_STARTING.ordinal(), RecentlyReadType.PLUGIN);
        }
    }
}
