/*
 * Handles a long press on the plugin area by offering removal that fits the plugin's state. A
 * plugin that is downloading, paused, installing or awaiting install gets a type 1 delete
 * confirmation. An updatable or installed ZIP plugin gets type 2, and an APK plugin goes straight
 * to system uninstall.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.view.View;

/**
 * 插件区域长按监听类
 */
final class PluginInfoLongClickListener implements View.OnLongClickListener {

	PluginInfoLongClickListener(PluginInfo pluginInfo) {
        this.info = pluginInfo;
    }

    final PluginInfo info;
    
	@Override
	public final boolean onLongClick(View view) {
    	if (info.pluginData != null) {
    		switch(info.pluginData.state) {
    		case DOWNLOADING:
    		case CAN_INSTALL: 
    		case INSTALLING:
    		case PAUSE: {
				DeleteConfirmDialog delDialog = new DeleteConfirmDialog();
				Bundle args = new Bundle();
				args.putInt("type", 1);
				delDialog.setArguments(args);
				delDialog.show(info.getSupportFragmentManager(), "dialog"); 
    			break;
    		}
    		case CAN_UPDATE:
    		case USING:
    		case CAN_USE:
    			if (info.pluginData.type == PluginType.ZIP) {
					DeleteConfirmDialog delDialog = new DeleteConfirmDialog();
					Bundle args = new Bundle();
					args.putInt("type", 2);
					delDialog.setArguments(args);
					delDialog.show(info.getSupportFragmentManager(), "dialog"); 
    			}
    			else if (info.pluginData.type == PluginType.APK) {
    				PluginUtils.uninstallPackage(info, info.pluginData.packageName);
    			}
    			break;
    		}
    	}
    	// Returning false marks the long press as not consumed.
    	return false;
	}
}
