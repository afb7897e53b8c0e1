/*
 * Reacts to package broadcasts for the plugin shown in PluginInfo. An added package marks the
 * plugin in use, resets progress, and clears its downloaded file and download session. A removed
 * package marks it not installed, downloadable again, and deletes its local file. The
 * unzip-completed action marks it usable.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.httpservice.download.HttpUtils;

/**
 * 插件更新广播
 */
final class PluginPackageReceiver extends BroadcastReceiver
{
	final PluginInfo info;
	
    PluginPackageReceiver( PluginInfo pluginInfo) {
        super();
        this.info = pluginInfo;
    }

    @Override
    public final void onReceive( Context context, Intent intent) {
    	String action = intent.getAction();
    	String dataString = intent.getDataString();
        // Package broadcast data has the form package:<name>, so dropping the first 8 characters
        // leaves the package name.
        String pkName = dataString.substring(8);
        // Broadcasts for any other package are ignored.
        if (pkName.equals(info.pluginData.packageName)) {
        	if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				PluginInfo.updateStatus(PluginState.USING);
				info.pluginData.progress="0.0";
		        PluginUtils.deletePath(info.pluginData.localPath);
		        HttpUtils.deleteConfig(info.pluginData.pluginId);
	    	}
	        else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
	        	info.pluginData.installed = false;
				PluginInfo.updateStatus(PluginState.CAN_DOWNLOAD);
		        PluginUtils.deletePath(info.pluginData.localPath);
	    	}
			else if (action.equals("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client"))
			{
				PluginInfo.updateStatus(PluginState.CAN_USE);
			}
        }
    }
}
