/*
 * Broadcast receiver on the TTS screen that handles a finished plugin unzip. For ids 0401 and
 * 0402, it moves the row to USING on "true", or back to CAN_DOWNLOAD with progress reset on
 * "false". When a TTS plugin ("04…") succeeds and a reader is open or startTtsOnOpen is set, it
 * shows FinishPluginReaderDialog. That dialog's OK handler applies the voice and closes the
 * screen.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;

/**
 * TTS插件解压完成后的处理类
 */
final class TTSUnzipReceiver extends BroadcastReceiver {
    final TTSManagement management;

	TTSUnzipReceiver(TTSManagement management) {
		this.management = management;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Other actions are ignored.
		if ("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client".equals(intent.getAction())) {
			String id = intent.getStringExtra("PLUGIN_ID_TAG");
			String isSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
			PluginInfoData pluginInfo = null;
			
			// Without an id or a non-empty result, nothing is updated and no dialog is shown.
			if (id == null) {
				return;
			}
			
			if ((isSuccess == null) || (isSuccess.equals(""))) {
				return;
			}
			
			// Built fresh by reflection from the id; it is null when the builder cannot be
			// created, which skips the row update.
			pluginInfo = PluginUtils.createPluginInfo(management, id);
			if ((TTSManagement.itemViews != null) && (pluginInfo != null)) {
				// Only "true" and "false" are recognised; any other value changes no row.
				if (isSuccess.equals("true")) {
				    if (id.equals("0401")) {
						pluginInfo.installed = true;
						TTSManagement.setItemState((RelativeLayout) TTSManagement.itemViews.get("0401"),
								PluginState.USING);
					} else if (id.equals("0402")) {
						pluginInfo.installed = true;
						TTSManagement.setItemState((RelativeLayout) TTSManagement.itemViews.get("0402"),
								PluginState.USING);
					}
				} else if (isSuccess.equals("false")) {
				    if (id.equals("0401")) {
						pluginInfo.installed = false;
						// 重置进度
						pluginInfo.progress = "0.0";
						TTSManagement.setItemState((RelativeLayout) TTSManagement.itemViews.get("0401"),
								PluginState.CAN_DOWNLOAD);
					} else if (id.equals("0402")) {
						pluginInfo.installed = false;
						// 重置进度
						pluginInfo.progress = "0.0";
						TTSManagement.setItemState((RelativeLayout) TTSManagement.itemViews.get("0402"),
								PluginState.CAN_DOWNLOAD);
					}
				}
			}
			
			// The dialog needs a "04"-prefixed id, a "true" result, and either an open reader or
			// startTtsOnOpen.
			if ((id.startsWith("04"))
					&& (isSuccess.equals("true")) && ((BookReader.getInstance() != null)
							|| (LocalBookReader.getInstance() != null)
							|| (MnPaperReader.getInstance() != null)
							|| management.startTtsOnOpen)) {
				// pluginInfo is not null-checked in this branch; if it is null, the exception at
				// the next call is caught here and no dialog appears.
				try {
					// 提醒用户插件下载已经完毕，状态可以修改了。
                    FinishPluginReaderDialog finishDialog = new FinishPluginReaderDialog(management);
					finishDialog.setMessageResId(pluginInfo.nameResId);
					// OK applies the voice through OpenBookClickListener; cancel only dismisses
					// through DialogDismissListener.
					finishDialog.setOkListener(new OpenBookClickListener(this, finishDialog, id))
							.setCancelListener(new DialogDismissListener(this, finishDialog)).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
