/*
 * Applies download progress messages to the font rows kept in FontManagement.fontLayouts. Each
 * message carries a DownloadItem and a downloadContent in its Bundle. A delete request removes the
 * stored config and stops there. Otherwise the matching row's PluginInfoData takes the progress,
 * total size and zip path, a trace line is logged, and the row's state is redrawn from the item
 * status.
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
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.TrackLogHelper;

    final class DownloadMessageCallback implements Handler.Callback
    {

        public final boolean handleMessage(Message msg) {
        	
        	final Bundle data = msg.getData();
        	
        	DownloadItem item = (DownloadItem) data.getSerializable("plugin_down_data");
            downloadContent content = (downloadContent) data.getSerializable("download");

            // Returning true marks the message consumed, so a Handler using this callback skips
            // its own handleMessage.
            if (content.getRequestMsgType() == DownloadAction.DOWNLOAD_PLUGIN_DELETE) {
                HttpUtils.deleteConfig(item.contentId);
                return true;
            } 
            
            // Before the font rows exist, or when the item has no row, the message is passed on
            // unchanged by returning false.
            if (FontManagement.fontLayouts == null) {
                return false;
            }
            
            final RelativeLayout value = (RelativeLayout)FontManagement.fontLayouts.get(item.contentId);
            if (value == null) {
                return false;
            }

            final PluginInfoData info = (PluginInfoData)value.getTag();
            info.downloadSize = String.valueOf(item.progress);
            info.totalSize = item.totalSize;
            // The zip path travels in localPath.
            info.localPath = item.localPath;

            String param = "contentID : " + item.contentId + " downloadSize: " +
            info.downloadSize + ",totalSize: " + info.totalSize + ",setupFilePath: " + info.localPath;
            // The inner parentheses make the addition numeric before the sum is appended to the
            // code03 text.
            String errorCode = StatusCodes.code03 + (StatusCodes.timeoutLong + 9105);
            TrackLogHelper.getInstance().logInfo(HttpUtils.getContext(), new CallInfo("Service", errorCode), param);
            // Status 0 shows downloading, 3 (finished) offers the install and 4 shows paused;
            // status 1 pauses unless the row is back at CAN_DOWNLOAD.
            switch (item.status) {
            case 0:
                FontManagement.updateItemState(value, PluginState.DOWNLOADING);
                break;

            case 1:
                if (info.state != PluginState.CAN_DOWNLOAD) 
                {
                    FontManagement.updateItemState(value, PluginState.PAUSE);
                }
                break;

            case 3:
                FontManagement.updateItemState(value, PluginState.CAN_INSTALL);
                break;

            case 4:
                FontManagement.updateItemState(value, PluginState.PAUSE);
                break;

            // Any other status, such as 2, leaves the row as it is.
            default:
                break;
            }
            
            // Progress updates always return false, so the Handler's own handleMessage runs as
            // well.
            return false;
        }
    }
