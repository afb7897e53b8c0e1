/*
 * Handles the plugin list response for one plugin's info screen. On success it stores the list
 * and, when a layout and plugin data exist, looks for a listed entry with a matching id prefix and
 * a higher version, then copies its update data and sets the screen status. A 7071 login timeout
 * opens the error dialog, whose callback resends the request.
 */
package com.obletec.bplusc.plugin;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 继承Handler,处理数据获取成功和网络登录超时的消息
 * 
 */
final class PluginInfoHandler extends Handler {
	
	/**
	 * 使用PluginInfo类作为参数,用来初始化继承来的Handler
	 * 
	 * @param pluginInfo
	 *            PluginInfo类
	 */
	PluginInfoHandler(PluginInfo pluginInfo) {
		super();
		this.owner = pluginInfo;
	}

	/**
	 * PluginInfo类
	 */
	final PluginInfo owner;

	/**
	 * 重写handleMessage方法
	 */
	public final void handleMessage(final Message msg) {
		
        super.handleMessage(msg);
        float serverVersion;
        float clientVersion;
        Iterator<PluginInfoData> iterator;
		switch (msg.arg1) {
		
		case 0: {
			// 后端数据返回成功。将返回的数据存入ArrayList中
			this.owner.pluginList = ((ArrayList<PluginInfoData>)msg.obj);
			if ((PluginInfo.infoLayout != null) && (this.owner.pluginData != null)) {
				serverVersion = 0.0f;
				clientVersion = 0.0f;
				iterator = ((ArrayList<PluginInfoData>) this.owner.pluginList).iterator();
				// 遍历返回的数据，版本号高于当前插件时更新插件状态并结束遍历
				while (iterator.hasNext()) {
					final PluginInfoData info = iterator.next();
					if (info.pluginId.startsWith(this.owner.pluginData.pluginId)) {
						// Only plugin 0204 has its versions parsed; for other ids both values stay
						// 0.0, 0 > 0 fails, and nothing changes.
						if (!this.owner.pluginData.pluginId.equals("0204")) {
							// donothing	
						} else {
							// Characters 21 to 23 of each version are parsed, so a shorter string
							// throws; clientVersion holds the listed entry and serverVersion the
							// local data, e.g. 1.2 > 1.1 triggers an update.
							clientVersion = Float.valueOf(info.version.substring(21, 24));
							serverVersion = (this.owner.pluginData.version == null) ? 0.0f : Float.valueOf(this.owner.pluginData.version.substring(21, 24));
						}

						if (clientVersion > serverVersion) {
							this.owner.pluginData.updateData = info.updateData;
							// Because && binds tighter than ||, the current state is kept unless
							// the plugin is CAN_USE or USING, of type UPDATABLE, and 0204; only
							// then is CAN_UPDATE shown.
							if ((this.owner.pluginData.state != PluginState.CAN_USE) && (this.owner.pluginData.state != PluginState.USING)
									|| (this.owner.pluginData.type != PluginType.UPDATABLE)
									|| (!this.owner.pluginData.pluginId.equals("0204"))) {
								PluginInfo.updateStatus(this.owner.pluginData.state);
                        	} else {
                        		PluginInfo.updateStatus(PluginState.CAN_UPDATE);
                        	}
                        	// This break leaves the while loop, so only the first newer match is
                        	// applied.
                        	break;
                		}
            		}
        		}
    		}
    		break;
		}
		
		case 7071: {
			if (!ErrorDialog.dismissDialogs(this.owner) ) {
    	    	new ErrorDialog(this.owner).handleError("7071", new PluginInfoLoginCallback(this));
			}
    	
        } break;
		
		}    
    }
}
