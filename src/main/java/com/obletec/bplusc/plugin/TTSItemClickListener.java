/*
 * Tap handler for TTS plugin rows. It drives each row's PluginState: start, defer, pause or resume
 * downloads, send the unzip broadcast, or mark a plugin as in use. Taps on rows without a
 * PluginInfoData tag are ignored. Most branches repaint the row at the end; the CAN_USE branch, a
 * failed precondition or a throttled install tap returns early without a repaint.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * TTS插件列表项的单击事件监听器
 */
final class TTSItemClickListener implements View.OnClickListener {
    final TTSManagement management;

	TTSItemClickListener(TTSManagement management) {
		this.management = management;
	}
	
	@Override
	public final void onClick(View v) {
		PluginInfoData tag = (PluginInfoData) v.getTag();
		// Views without a PluginInfoData tag are not plugin rows and are ignored.
		if (tag == null) {
			return;
		}
		
		switch(tag.state) {
		case CAN_DOWNLOAD:
			// Storage and network are checked before the state changes, so a failed check leaves
			// the row as it was.
			if (!StorageUtil.isSdcardMounted()) {
				ToastUtil.showToastResource(management, R.string.plug_in_no_sdcard_alert,
						Toast.LENGTH_SHORT);
				return;
			}
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				ToastUtil.showToastWithDuration(management, management.getString(R.string.network_error_hint),
                        Toast.LENGTH_SHORT);
				return;
			}
			// Set before the download call or the deferral, so the repaint at the end shows
			// DOWNLOADING either way.
			tag.state = PluginState.DOWNLOADING;
			if (management.pluginInfos != null) {
				TTSManagement.startDownload(management, (RelativeLayout) v);
			} else {
				// No list yet: the row is remembered and loading starts, and TTSHandler starts
				// this row's download when the list arrives.
				management.selectedItem = (RelativeLayout) v;
				management.startPluginLoading();
			}
			
			// Only these two ids record a tracking event; the event key is also kept in
			// pendingPluginId.
			if (tag.pluginId.equals("0401")) {
				management.pendingPluginId = "set_pm_TTS_man";
				management.startTrackOnEvent(management.pendingPluginId, "");
			} else if (tag.pluginId.equals("0402")) {
				management.pendingPluginId = "set_pm_TTS_woman";
				management.startTrackOnEvent(management.pendingPluginId, "");
			}
			break;
		case DOWNLOADING:
			tag.state = PluginState.PAUSE;
			TTSManagement.pauseDownload(management, (RelativeLayout) v);
			break;
		case WAITING:
			tag.state = PluginState.PAUSE;
			TTSManagement.pauseDownload(management, (RelativeLayout) v);
			break;
		case CAN_INSTALL:
			// Throttles the unzip to once per 10 seconds. A tap at t=0 sends the broadcast, a tap
			// at 5000 ms returns without change, and a tap at 12000 ms sends again.
			if (System.currentTimeMillis() - management.lastClickTime > 10000L) {
				management.lastClickTime = System.currentTimeMillis();
				// The zip path comes from the tag's localPath, filled by TTSDownloadCallback;
				// TTSUnzipReceiver handles the resulting completed broadcast.
				Intent intent = new Intent("PLUGIN_UNZIP_ACTIONcom.evnoto.client");
				intent.putExtra("ZIP_PATH", tag.localPath);
				intent.putExtra("UNZIP_PATH", PluginPaths.ttsDir);
				intent.putExtra("PLUGIN_ID_TAG", tag.pluginId);
				// The timestamp is already updated, so without a context the throttle still blocks
				// taps for 10 seconds even though nothing was sent.
				if (HttpUtils.getContext() != null) {
					HttpUtils.getContext().sendBroadcast(intent);
				}
				break;
			}
			// 两次解压请求间隔过短时直接返回
			return;
		// A tap during install pauses the row the same way as a tap during download.
		case INSTALLING:
			tag.state = PluginState.PAUSE;
			TTSManagement.pauseDownload(management, (RelativeLayout) v);
			break;
		case CAN_UPDATE:
			tag.state = PluginState.DOWNLOADING;
			// An update restarts the download without the storage or network checks used for a
			// fresh download.
			TTSManagement.startDownload(management, (RelativeLayout) v);
			break;
		case CAN_USE:
			tag.state = PluginState.USING;
			// 此状态不需要改变显示效果，直接返回
			return;
		// No state change, but the row is still repainted below.
		case USING:
			break;
        case PAUSE:
            // Resuming checks only the network, not the storage.
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                ToastUtil.showToastWithDuration(management, management.getString(R.string.network_error_hint),
                        Toast.LENGTH_SHORT);
                return;
            }
            tag.state = PluginState.DOWNLOADING;
        	TTSManagement.startDownload(management, (RelativeLayout) v);
        	break;
        default:
        	break;
		}
		
		// Repaints the row with whatever state the branch above left in its tag.
		TTSManagement.setItemState((RelativeLayout) v, tag.state);
	}
}
