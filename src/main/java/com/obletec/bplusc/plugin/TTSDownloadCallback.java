/*
 * Handler callback that applies download-service messages to the TTS plugin list. The message
 * bundle carries a DownloadItem and the request. A delete request only removes the download
 * config. Any other request copies progress, size and the zip path into the matching row's
 * PluginInfoData tag and maps the download status onto the row's PluginState.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;

final class TTSDownloadCallback implements Handler.Callback {

	@Override
	public final boolean handleMessage(Message msg) {  
		Bundle receiveBundle = msg.getData();
		// Both bundle entries must be present; a missing request fails at the type check below.
		final DownloadItem pluginItem = (DownloadItem) receiveBundle.getSerializable("plugin_down_data");

		 final downloadContent request = (downloadContent) receiveBundle.getSerializable("download");
		 // A delete is handled completely here and returns true, so the row is not updated.
		 if (request.getRequestMsgType() == DownloadAction.DOWNLOAD_PLUGIN_DELETE){
			 //执行删除的动作
			 HttpUtils.deleteConfig(pluginItem.contentId);
			 return true;
		 }

        // 更新界面显示的内容
        if (TTSManagement.itemViews == null) {
            return false;
        }
        // Rows are keyed by the download's contentId, so a download with no row is skipped.
        RelativeLayout itemView = (RelativeLayout) TTSManagement.itemViews.get(pluginItem.contentId);
        if (itemView == null) {
            return false;
        }
        // The tag object is changed in place; TTSItemClickListener later reads these fields, such
        // as localPath for the unzip broadcast.
        PluginInfoData tag = (PluginInfoData) itemView.getTag();
        
        // 更新列表项要用到的下载数据
        tag.progress = String.valueOf(pluginItem.progress);
        tag.totalSize = pluginItem.totalSize;
        // The zip path travels in localPath.
        tag.localPath = pluginItem.localPath;
        
        // 更新列表项的状态
        switch (pluginItem.status) {
        // Status 0 shows downloading, 1 and 4 show paused and 3 (finished) offers the install. Any
        // other status keeps the current state.
        case 0:
        	TTSManagement.setItemState(itemView, PluginState.DOWNLOADING);
        	break;
        case 1:
        	// A row already in CAN_DOWNLOAD keeps that state on status 1, while status 4 pauses
        	// unconditionally.
        	if (tag.state != PluginState.CAN_DOWNLOAD) {
        		TTSManagement.setItemState(itemView, PluginState.PAUSE);
        	}
        	break;
        case 3:
        	TTSManagement.setItemState(itemView, PluginState.CAN_INSTALL);
        	break;
        case 4:
        	TTSManagement.setItemState(itemView, PluginState.PAUSE);
        	break;
        default:
			break;
		}
        
        // False on the update path, so the Handler's own handleMessage still runs afterwards.
        return false;
    }
}
