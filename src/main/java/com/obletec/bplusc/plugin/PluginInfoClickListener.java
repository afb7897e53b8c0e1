/*
 * Acts on a tap on the plugin area according to the plugin's current PluginState. It can start,
 * pause or resume a download, install a finished package, or remove an installed plugin. Most
 * branches first write the new state into info.pluginData, then call PluginInfo's static helpers.
 * The closing updateStatus call then shows that state. Branches that return early skip that
 * refresh.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 插件区域的点击监听类
 */
final class PluginInfoClickListener implements View.OnClickListener {
    PluginInfoClickListener(PluginInfo pluginInfo)
    {
        this.info = pluginInfo;
    }

    final PluginInfo info;

    @Override
    public final void onClick(View view) {
    	// Without plugin data the tap is ignored.
    	if (info.pluginData != null) {
    		switch(info.pluginData.state) {
    		case CAN_DOWNLOAD:
    		case CAN_UPDATE: {
    			// The suffix follows the plugin type. Any other type keeps the previous suffix.
    			switch (info.pluginData.type) {
    			case APK:
    				info.fileSuffix = "apk";
    				break;
    			case ZIP:
    				info.fileSuffix = "zip";
    				break;
    			}

        		// Both checks run before the state changes, so a failed check leaves the plugin
        		// downloadable.
        		if (!StorageUtil.isSdcardMounted()) {
            		ToastUtil.showToastResource(info, R.string.plug_in_no_sdcard_alert, Toast.LENGTH_SHORT);
            		return ;
            	}
    			
    	    	if (!NetworkManager.getInstance().isNetworkAvailable()) {
    	    		ToastUtil.showToastWithDuration(info, 
    	            		info.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
    	    		return ;
    	    	}
    	    	
    			info.pluginData.state = PluginState.DOWNLOADING;
    			// If the plugin list is already present, the download starts at once. Otherwise
    			// loadData runs first.
    			if (info.pluginList != null)
    			{
    				PluginInfo.startDownload(info);
        			break;
    			}
    			info.loadData();
    			PluginInfo.startDownload(info);
    			}
    			break;
    		case DOWNLOADING:
    			info.pluginData.state = PluginState.PAUSE;
    			PluginInfo.pauseDownload(info);
    			break;
    		case WAITING:
    			info.pluginData.state = PluginState.PAUSE;
    			PluginInfo.pauseDownload(info);
    			break;
    		case CAN_INSTALL: 
    			// Taps within 10 seconds of the last install attempt do nothing. startTime is
    			// reset only when an attempt goes ahead.
    			if (System.currentTimeMillis() - info.startTime > 10000L) {
    				info.startTime = System.currentTimeMillis();
    				if (info.pluginData.localPath != null) {
    					switch (info.pluginData.type) {
    					case APK:
    						PluginInfo.installApk(info, info.pluginData.localPath);
    						break;
    					case ZIP:
    			        	// A ZIP plugin is unpacked elsewhere, by broadcasting the archive
    			        	// path, target folder and plugin id. The broadcast is sent only if
    			        	// HttpUtils has a context.
    			        	Intent unZipActionIntent = new Intent("PLUGIN_UNZIP_ACTIONcom.evnoto.client");
    			    		unZipActionIntent.putExtra("ZIP_PATH", info.pluginData.localPath);
    			    		unZipActionIntent.putExtra("UNZIP_PATH", "/data/data/com.evnoto.client/Plugins/");
    			    		unZipActionIntent.putExtra("PLUGIN_ID_TAG", info.pluginData.pluginId);
    			    		if (HttpUtils.getContext() != null) {
    			    			HttpUtils.getContext().sendBroadcast(unZipActionIntent);
    			    		}
    						break;
    					}
    				break;
    			} else {
	    		        // With no local path, the APK path is rebuilt from the hash of the
	    		        // download URL under the external storage Books folder. With no URL
	    		        // either, the plugin drops back to downloadable.
	    		        if(info.pluginData.downloadUrl != null) {
			    			String fileName = HttpUtils.hashOf(info.pluginData.downloadUrl) + ".apk";
			    			info.pluginData.localPath = StorageUtil.sdcardRoot
							+ "com.evnoto.client/Books/"
							+ fileName;
			    			PluginInfo.installApk(info, info.pluginData.localPath);
			    			break;
			    		} else {
			    			PluginInfo.updateStatus(PluginState.CAN_DOWNLOAD);
			    		}
					}
				}
	    		// This case returns instead of breaking, so the shared updateStatus call below is
	    		// skipped.
	    		return;
    		case INSTALLING:
    			info.pluginData.state = PluginState.PAUSE;
    			PluginInfo.pauseDownload(info);
    			break;
    		// An installed APK goes to system uninstall. A ZIP plugin asks for confirmation with
    		// dialog type 2.
    		case CAN_USE:
    		case USING:
    			switch (info.pluginData.type) {
    			case APK:
    				PluginUtils.uninstallPackage(info, info.pluginData.packageName);
    				info.fileSuffix = "apk";
    				break;
				case ZIP: {
					DeleteConfirmDialog delDialog = new DeleteConfirmDialog();
					Bundle args = new Bundle();
					args.putInt("type", 2);
					delDialog.setArguments(args);
					delDialog.show(info.getSupportFragmentManager(), "dialog"); 
					info.fileSuffix = "zip";
					break;
					}
    			}
    			break;
    		// Resuming needs a network. Without one the plugin stays paused.
    		case PAUSE:
    	    	if (!NetworkManager.getInstance().isNetworkAvailable()) {
    	    		ToastUtil.showToastWithDuration(info, 
    	            		info.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
    	    		return ;
    	    	}
    	    	info.pluginData.state = PluginState.DOWNLOADING;
    			PluginInfo.startDownload(info);
    			break;
    		}
    		// Every case that breaks rather than returns ends here.
    		PluginInfo.updateStatus(info.pluginData.state);
    	}
    }
}
