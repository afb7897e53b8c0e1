/*
 * Reacts to plugin unzip broadcasts for the font rows: a success result for ids 0301 to 0304 marks
 * that row CAN_USE, and a failure marks it CAN_DOWNLOAD. It reads the id and the result as string
 * extras, builds a fresh PluginInfoData through PluginUtils to hold the flags, and redraws the row
 * found in the static FontManagement.fontLayouts map.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;

 /**
  * Receives unzip results and moves a font row to CAN_USE on success, or back to CAN_DOWNLOAD on
  * failure.
  */
 final class FontUnzipReceiver extends BroadcastReceiver
    {
    	FontUnzipReceiver(FontManagement fontManagement) 
		{
			super();
			this.owner = fontManagement;
		}
		
		/**
		 * Used only as the context for PluginUtils.createPluginInfo.
		 */
		final FontManagement owner;

		/**
		 * Runs on the main thread, as does any receiver registered with registerReceiver without a
		 * handler.
		 */
		public final void onReceive(Context context, Intent intent)
		    {
		        String action = intent.getAction();
		        // Both extras are strings, and the result is compared case-sensitively, so "TRUE"
		        // changes nothing.
		        String plugId = intent.getStringExtra("PLUGIN_ID_TAG");
		        String unzipSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
		
		        // Both the plugin id and the success flag must be non-empty. Nothing happens while
		        // fontLayouts is null or the action is not the completion action.
		        if ((plugId != null) && (!plugId.equals(""))
		            && (unzipSuccess != null) && (!unzipSuccess.equals("")))
		        {
		            // 安装成功后的回调
		            if (FontManagement.fontLayouts != null)
		            {
		                // The flags below are set on this newly created info, while the row to
		                // redraw is looked up in fontLayouts by id.
		                PluginInfoData info = PluginUtils.createPluginInfo(owner, plugId);
		                // The info is built before the action is checked, so it is created even
		                // for another action.
		                if (action.equals("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client"))
		                {
		                    // 解压成功
		                    if (unzipSuccess.equals("true"))
		                    {
		                        // Only ids 0301 to 0304 are handled; other ids, and any flag other
		                        // than "true" or "false", change nothing.
		                        if (plugId.equals("0301"))
		                        {
		                            // Success moves the row to CAN_USE, not USING;
		                            // FontManagement.applyFont is not called here, so the new font
		                            // is not applied.
		                            info.installed = true;
		                            // 更新插件状态
		                            FontManagement.updateItemState((RelativeLayout)FontManagement.fontLayouts.get("0301"), PluginState.CAN_USE);
		                        }
		                        else if (plugId.equals("0302"))
		                        {
		                            // Same handling as for 0301; each font id has its own branch,
		                            // so a new font id needs one here and in the failure branch.
		                            info.installed = true;
		                            // 更新插件状态
		                            FontManagement.updateItemState((RelativeLayout)FontManagement.fontLayouts.get("0302"), PluginState.CAN_USE);
		                        }
		                        else if (plugId.equals("0303"))
		                        {
		                            info.installed = true;
		                            // 更新插件状态
		                            FontManagement.updateItemState((RelativeLayout)FontManagement.fontLayouts.get("0303"), PluginState.CAN_USE);
		                        }
		                        else if (plugId.equals("0304"))
		                        {
		                            // If the row for the id is missing from fontLayouts,
		                            // updateItemState receives null and does nothing.
		                            info.installed = true;
		                            // 更新插件状态
		                            FontManagement.updateItemState((RelativeLayout)FontManagement.fontLayouts.get("0304"), PluginState.CAN_USE);
		                        }
		                    }
		                    else if (unzipSuccess.equals("false"))
		                    {
		                        // A failed unzip clears the recorded progress to "0.0" and marks
		                        // the font as not installed, so the row offers a fresh download.
		                        if (plugId.equals("0301"))
		                        {
		                            info.installed = false;
		                            info.downloadSize = "0.0";
		                            // 更新插件状态
		                            FontManagement.updateItemState((RelativeLayout)FontManagement.fontLayouts.get("0301"), PluginState.CAN_DOWNLOAD);
		                        }
		                        else if (plugId.equals("0302"))
		                        {
		                            info.installed = false;
		                            info.downloadSize = "0.0";
		                            // 更新插件状态
		                            FontManagement.updateItemState((RelativeLayout)FontManagement.fontLayouts.get("0302"), PluginState.CAN_DOWNLOAD);
		                        }
		                        else if (plugId.equals("0303"))
		                        {
		                            // The reset for 0303 is identical; only the map key differs
		                            // between branches.
		                            info.installed = false;
		                            info.downloadSize = "0.0";
		                            // 更新插件状态
		                            FontManagement.updateItemState((RelativeLayout)FontManagement.fontLayouts.get("0303"), PluginState.CAN_DOWNLOAD);
		                        }
		                        else if (plugId.equals("0304"))
		                        {
		                            info.installed = false;
		                            info.downloadSize = "0.0";
		                            // 更新插件状态
		                            FontManagement.updateItemState((RelativeLayout)FontManagement.fontLayouts.get("0304"), PluginState.CAN_DOWNLOAD);
		                        }
		                    }
		                }
		            }
		        }
		    }
    }
