/*
 * Turns plugin download messages into updates of the plugin screen state that PluginInfo holds in
 * static fields. Each message Bundle carries a DownloadItem and a downloadContent, and only items
 * whose contentId equals PluginInfo.pluginId are acted on. A delete request drops the download
 * session. Other requests copy progress, total size and local path into the PluginInfoData tagged
 * on PluginInfo.infoLayout, then map the item status to a PluginState. The callback returns false
 * only when a shown layout was updated.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.reader.recentlyread.NotificationHelper;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadType;
import com.obletec.bplusc.util.StringUtil;

import java.text.NumberFormat;

final class PluginDownloadHandler implements Handler.Callback {
	@Override
	public final boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		DownloadItem item = (DownloadItem) bundle.getSerializable("plugin_down_data");
		boolean result;
		// Messages for another plugin, or sent while no plugin id is set, change nothing and
		// return true.
		if (item.contentId != null && PluginInfo.pluginId != null
				&& item.contentId.equals(PluginInfo.pluginId)) {
			downloadContent downData = (downloadContent) bundle
					.getSerializable("download");
			if (downData.getRequestMsgType() == DownloadAction.DOWNLOAD_PLUGIN_DELETE) {
				//删除插件对应的下载session
				HttpUtils.deleteConfig(item.contentId);
				result = true;
			} else {
				if (item.status == 3) {
					//在通知栏显示下载完成
					NotificationHelper.showDownloadNotification(HttpUtils.getContext(), item,
							DownloadState.DOWNLOAD_FINISH.ordinal(), RecentlyReadType.PLUGIN);
				}
				// With no layout on screen, only the finish notification above can happen. The
				// layout tag holds the PluginInfoData the screen reads.
				if (PluginInfo.infoLayout == null) {
					result = false;
				} else {
					PluginInfoData data = (PluginInfoData) PluginInfo.infoLayout
							.getTag();
					data.progress = String.valueOf(item.progress);
					data.totalSize = item.totalSize;
					// The downloaded file's path arrives in the item's localPath field.
					data.localPath = item.localPath;
					// For plugin 0204 once loaded, the label shows the previously stored size in
					// megabytes before the new total replaces it. For example, a stored 1572864
					// gives 1.5 and the label reads 1.5M. A size that formats as 0 leaves the
					// label as it was.
					if (data.pluginId.equals("0204")
							&& PluginInfo.isLoaded) {
						String officeSize = AppPrefs.getOfficeSize();
						double fileSize = StringUtil.parseDouble(officeSize, 6.484154E06) / 1024.0 / 1024.0;
						NumberFormat nf = NumberFormat.getNumberInstance();
						nf.setMaximumFractionDigits(2);
						if (nf.format(fileSize) != null
								&& !nf.format(fileSize).equals("0")) {
							PluginInfo.sizeView.setText(nf.format(fileSize) + "M");
						}
						AppPrefs.setOfficeSize(data.totalSize);
					}
					// Status 0 shows downloading and 4 shows paused. Status 3 shows ready to
					// install except for ZIP plugins. Status 1 shows paused only if the data is
					// already marked paused. Other codes leave the shown status alone.
					switch (item.status) {
					case 0:
						PluginInfo.updateStatus(PluginState.DOWNLOADING);
						break;
					case 1:
						if (data.state == PluginState.PAUSE) {
							PluginInfo.updateStatus(PluginState.PAUSE);
						}
						break;
					case 3:
						if (item.pluginType != PluginType.ZIP.ordinal()) {
							PluginInfo.updateStatus(PluginState.CAN_INSTALL);
						}
						break;
					case 4:
						PluginInfo.updateStatus(PluginState.PAUSE);
						break;
					default:
						break;
					}
					result = false;
				}
			}
		} else {
			result = true;
		}
		return result;
	}
}
