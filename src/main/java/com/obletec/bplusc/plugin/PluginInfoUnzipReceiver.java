/*
 * Reacts to plugin unzip broadcasts for the plugin shown on the PluginInfo screen: a success
 * result for 0202 or 0203 marks it USING, and a failure marks it CAN_DOWNLOAD. The plugin id is
 * checked against the tag of the static PluginInfo.infoLayout, while the installed and progress
 * flags are written to the pluginData of the PluginInfo passed in.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.plugin.model.PluginInfoData;

final class PluginInfoUnzipReceiver extends BroadcastReceiver
{
	/**
	 * The screen whose pluginData receives the new flags.
	 */
	final PluginInfo info;
	
    PluginInfoUnzipReceiver( PluginInfo pluginInfo) {
        super();
        this.info = pluginInfo;
    }

    /**
     * Handles unzip results broadcast by PluginInstallTask. Nothing happens without a shown
     * layout, with an empty id or result extra, or when the id differs from the displayed plugin.
     */
    @Override
    public final void onReceive( Context context, Intent intent) {
    	String action = intent.getAction();
    	String pluginIdFromReceive = intent.getStringExtra("PLUGIN_ID_TAG");
        String pluginIsSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
		if (null == PluginInfo.infoLayout) {
			return;
		}
        PluginInfoData pluginData = (PluginInfoData)PluginInfo.infoLayout.getTag();

    	if (pluginIdFromReceive != null && !pluginIdFromReceive.equals("") && pluginIsSuccess != null  && !pluginIsSuccess.equals("")
    			&& pluginData != null) {
    		// Other actions are ignored; this is the same action string FontManagement registers
    		// for.
    		if (action.equals("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client")) {
    			// Only the two ids checked below react. Results for other ids, and result values
    			// other than "true" or "false", are ignored.
    			if (pluginIsSuccess.equals("true")) {
    				// Both ids must agree: a 0203 result while 0202 is shown changes nothing.
    				if (pluginIdFromReceive.equals("0203") && pluginData.pluginId.equals("0203")) {
    					info.pluginData.installed = true;
        				// Unlike the font rows, success here goes straight to USING.
        				PluginInfo.updateStatus(PluginState.USING);
    				} else if (pluginIdFromReceive.equals("0202") && pluginData.pluginId.equals("0202")) {
        				info.pluginData.installed = true;
    					PluginInfo.updateStatus(PluginState.USING);
					}
    			} else if (pluginIsSuccess.equals("false")) {
    				// A failed unzip resets the progress and marks the plugin as not installed, so
    				// it can be downloaded again.
    				if (pluginIdFromReceive.equals("0203") && pluginData.pluginId.equals("0203")) {
    					info.pluginData.installed = false;
                        // Here it is progress, not downloadSize, that is reset to "0.0".
                        info.pluginData.progress="0.0";
                        PluginInfo.updateStatus(PluginState.CAN_DOWNLOAD);
					} else if (pluginIdFromReceive.equals("0202") && pluginData.pluginId.equals("0202")) {
						info.pluginData.installed = false;
                        info.pluginData.progress="0.0";
                        PluginInfo.updateStatus(PluginState.CAN_DOWNLOAD);
					}
				}
    		}
		}
    }
}
