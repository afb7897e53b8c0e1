/*
 * Main-thread handler for the TTS plugin screen, keyed on msg.arg1. For 0, it stores the loaded
 * list and starts any download that was tapped while the list was loading. It then walks the
 * visible rows against that list. For 7071, it shows an error dialog whose confirm action resends
 * the list request through TTSLoginCallback.
 */
package com.obletec.bplusc.plugin;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class TTSHandler extends Handler {
	final TTSManagement management;

	TTSHandler(TTSManagement management) {
		this.management = management;
	}

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.arg1) {
            case 0:
                // Once this is set, TTSItemClickListener starts downloads directly instead of
                // deferring them.
                management.pluginInfos = (ArrayList<PluginInfoData>) msg.obj;
                
                // 如果用户在加载过程中点击了下载项，那么加载完成后，应当执行开始下载的操作
                if (management.selectedItem != null) {
                    // This starts the download deferred by TTSItemClickListener while the list was
                    // loading, once: the list that tap asked for again must not start it again.
                    TTSManagement.startDownload(management, management.selectedItem);
                    management.selectedItem = null;
                }
                
                // Without row views there is nothing to compare.
                if (TTSManagement.itemViews == null) {
                    break;
                }
                
                // 对本地存储插件信息对象的视图进行遍历
                for (RelativeLayout itemView : (Collection<RelativeLayout>) TTSManagement.itemViews.values()) {
                    PluginInfoData tag = (PluginInfoData) itemView.getTag();
                    // 对网络获取的存储插件信息对象进行遍历，目标是找到同样插件ID的对象
                    for (PluginInfoData target : (List<PluginInfoData>) management.pluginInfos) {
                        if (target.pluginId.startsWith(tag.pluginId)) {
                            target.version.equals(tag.version);
                        }
                    }
                }
                break;
            case 7071:
                // A new error dialog is created only when dismissDialogs returns false.
                if (!ErrorDialog.dismissDialogs(management)) {
                    ErrorDialog errorDialog = new ErrorDialog(management);
                    // Confirming resends the plugin list request.
                    ResendRequestCallback callback = new TTSLoginCallback(this);
                    errorDialog.handleError("7071", callback);
                }
                break;
            default:
                break;
        }
	}
}
