/*
 * Receives the result of the font plugin list request. A success message stores the server list on
 * FontManagement, fetches data for a row tapped before the list arrived, and refreshes the plugin
 * list. A 7071 message opens the login error dialog, whose callback asks for the list again after
 * a successful login.
 */
package com.obletec.bplusc.plugin;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.util.ArrayList;
import java.util.Iterator;

final class FontListHandler extends Handler
{
	FontListHandler(FontManagement fontManagement) 
	{
		super();
		this.owner = fontManagement;
	}
	
	final FontManagement owner;

	public final void handleMessage(Message msg)
	    {
	        super.handleMessage(msg);
	        // The outcome code travels in arg1 and the payload in obj, which must be an ArrayList
	        // of PluginInfoData when arg1 is 0, or the cast below fails.
	        switch (msg.arg1)
	        {
		        // 正常获取服务端数据
		        case 0:
		            {
		            	// 从消息中获取传递来的服务端数据
		            	owner.serverPlugins = (ArrayList<PluginInfoData>) msg.obj;
		
		                // 处理在列表返回前点击的下载项
		            	if (owner.pendingLayout != null)
		            	{
		            		// This completes a CAN_DOWNLOAD tap that FontItemClickListener parked
		            		// while serverPlugins was still null.
		            		owner.getFontData(owner.pendingLayout);
		            	}
		            	        	
		            	// 比较本地插件和服务端状态
		                if (FontManagement.fontLayouts != null)
		                {
		                	Iterator<RelativeLayout> iter = FontManagement.fontLayouts.values().iterator();
		                    while (iter.hasNext())
		                    {
		                        RelativeLayout rl = iter.next();
		                        PluginInfoData localInfo = (PluginInfoData)rl.getTag();
		                        Iterator<PluginInfoData> iterator = owner.serverPlugins.iterator();
		
		                        while (iterator.hasNext())
		                        {
		                        	PluginInfoData remoteInfo = iterator.next();
		                            if (remoteInfo.pluginId.startsWith(localInfo.pluginId))
		                            {
		                                if (remoteInfo.version.equals(localInfo.version))
		                                {
		                                }
		                            }
		                        }
		                    }            	
		                }
		                
		                // 用服务端数据刷新插件列表
		                FontManagement.refreshPluginList(owner.serverPlugins);
		            }
		
		            break;
		
		        // 登陆超时
		        case 7071:
		            {
		            	// A new error dialog is shown only when dismissDialogs returns false.
		            	if (!ErrorDialog.dismissDialogs(owner))
		            	{
		            		new ErrorDialog(owner).handleError("7071", new FontListLoginCallback(FontListHandler.this));
		                }
		            }
		            break;
		
		        default:
		            break;
	        }
	    }
	}
