/*
 * Drives a font row through its download and install states when the user taps it. The row's tag
 * holds the PluginInfoData, and its state selects an action on FontManagement: start or resume a
 * download, pause, apply or update a font, or send the unzip broadcast. In most cases the row is
 * then redrawn with the new state. A row tapped before the server list has arrived is parked in
 * pendingLayout until FontListHandler receives the list.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class FontItemClickListener implements View.OnClickListener {
    FontItemClickListener(final FontManagement fontManagement) {
		this.owner = fontManagement;
	}    

	final FontManagement owner;
	
    public final void onClick(View view)
    {
    	final PluginInfoData info = (PluginInfoData)view.getTag();
        // Rows without a tag are ignored.
        if (info == null) {
            return;
        }

        Logger.debug("plug", "info.pluginId:" + info.pluginId);

        // 普通字体：默认
        if ("normal".equalsIgnoreCase(info.pluginId)) {
            // The default font is tracked on every tap, whatever its state.
            owner.trackEventId = "set_pm_font_default";
            owner.startTrackOnEvent(owner.trackEventId, "");
        }

        switch (info.state)
        {
	        case CAN_DOWNLOAD:
	        {
                // 检测sd卡是否存在
                if (!StorageUtil.isSdcardMounted()) 
                {
                	ToastUtil.showToastResource(owner, R.string.plug_in_no_sdcard_alert, 0);
                    return;
                }
                
                // 检测网络是否可用，如果不可用，直接返回
                if (!NetworkManager.getInstance().isNetworkAvailable()) 
                {
                    ToastUtil.showToastWithDuration(owner, owner.getString(R.string.network_error_hint), 0);
                    return;
                }
                // 设置下载状态为下载中
                info.state = PluginState.DOWNLOADING;
                // 已获取服务端列表时直接处理，否则先记录该项并请求列表
                if (owner.serverPlugins != null)
                {
                	owner.getFontData(((RelativeLayout)view));
                }
                else
                {
                	// FontListHandler calls getFontData for this row once the list arrives.
                	owner.pendingLayout = ((RelativeLayout)view);
                    owner.requestPluginList();
                }
                
               // info.pluginId must be non-null here or equals throws; these three ids each get
               // their own tracking event.
               if (info.pluginId.equals("0301"))
               {
            	   // 统计
                   owner.trackEventId = "set_pm_font_song";
                   owner.startTrackOnEvent(owner.trackEventId, "");
               }
               else if (info.pluginId.equals("0302"))
               {
            	   // 统计
                   owner.trackEventId = "set_pm_font_regular";
                   owner.startTrackOnEvent(owner.trackEventId, "");
               }
               else if (info.pluginId.equals("0303"))
               {
            	   // 统计
                   owner.trackEventId = "set_pm_font_optimal";
                   owner.startTrackOnEvent(owner.trackEventId, "");
               }
	        }
	        break;

	        // Tapping a running or waiting download pauses it.
	        case DOWNLOADING:
	            {
	                // 设置为暂停状态
	            	info.state = PluginState.PAUSE;
	                // 暂停下载
	            	owner.pauseDownload(((RelativeLayout)view));
	            }
	            break;

	        case WAITING:
	            {
	                // 设置为暂停状态
	            	info.state = PluginState.PAUSE;
	                // 暂停下载
	            	owner.pauseDownload(((RelativeLayout)view));
	            }
	            break;

	        // The break inside the if leaves the switch so the row is redrawn; a tap inside the
	        // window returns with no change. With lastInstallTime at 0 ms, a tap at 9000 ms does
	        // nothing, while one at 10001 ms sends the broadcast and becomes the new reference.
	        case CAN_INSTALL:
	            {
	            	// 10秒内不重复发起安装
	            	if (System.currentTimeMillis() - owner.lastInstallTime > 10000)
	            	{
	            		owner.lastInstallTime = System.currentTimeMillis();
	            		// 发送解压广播，传入压缩包路径、解压目录和插件ID
	            		Intent intent = new Intent("PLUGIN_UNZIP_ACTIONcom.evnoto.client");
	                    intent.putExtra("ZIP_PATH", info.localPath);
	                    intent.putExtra("UNZIP_PATH", PluginPaths.fontDir);
	                    intent.putExtra("PLUGIN_ID_TAG", info.pluginId);
	                    // lastInstallTime has already been updated even when no context is
	                    // available and nothing is sent.
	                    if (HttpUtils.getContext() != null)
	                    {
	                    	HttpUtils.getContext().sendBroadcast(intent);
	                    }
	                    break;
	            	}
	            }
	            return;

	        // An installing row is treated like a download and paused.
	        case INSTALLING:
	            {
	            	info.state = PluginState.PAUSE;
	            	owner.pauseDownload(((RelativeLayout)view));
	            }
	            break;

	        // Applying a font returns early, so updateItemState is not called for this row here.
	        case CAN_USE:
	            {
	            	info.state = PluginState.USING;
	            	FontManagement.applyFont(info);
	            }
	            return;
	            
	        case CAN_UPDATE:
	            {
	            	info.state = PluginState.DOWNLOADING;
	            	FontManagement.startUpdate();
	            }
	            break;
	            
	        // Resuming checks only the network, not the SD card, before fetching the font data
	        // again.
	        case PAUSE:
	        {
                // 检测网络是否可用，如果不可用，直接返回
                if (!NetworkManager.getInstance().isNetworkAvailable()) 
                {
                    ToastUtil.showToastWithDuration(owner, owner.getString(R.string.network_error_hint), 0);
                    return;
                }           	
	            info.state = PluginState.DOWNLOADING;
	            owner.getFontData(((RelativeLayout)view));
	        }
	        	break;

	        // States without a case, such as USING, just have the row redrawn unchanged.
	        default:
	        	break;
        }
        
        FontManagement.updateItemState(((RelativeLayout)view), info.state);
        
    }    
    
}
