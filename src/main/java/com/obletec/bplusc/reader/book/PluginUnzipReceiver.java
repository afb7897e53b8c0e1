/*
 * Listens for the plugin-unzip-completed broadcast and acts on the settings activity once a plugin
 * has unpacked successfully. Plugin ids starting with "03" make the font manager reload the font
 * directory, and then the activity refreshes its font state. Ids starting with "04" show a dialog
 * built from the plugin's info. Its confirm and cancel listeners are given this receiver and the
 * dialog.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.FinishPluginReaderDialog;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.model.PluginInfoData;

final class PluginUnzipReceiver extends BroadcastReceiver{
	
	final ReaderSettingMoreActivity activity;
	
	PluginUnzipReceiver(ReaderSettingMoreActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client".equals(intent.getAction())) {
			String pluginIdInIntent = intent.getStringExtra("PLUGIN_ID_TAG");
			String pluginResultInIntent = intent.getStringExtra("PLUGIN_IS_SUCCESS");
			// A missing id ends handling. So does a result extra that is missing, empty or
			// "false". Any other result string counts as success.
			if ((pluginIdInIntent == null) || pluginResultInIntent == null
					|| pluginResultInIntent.equals("")
					|| pluginResultInIntent.equals("false"))
				return;
			if (pluginIdInIntent.startsWith("03")) {
				LocalFontManager.getInstance().loadFonts(PluginPaths.fontDir);
				activity.updateFontState();
			} else if (pluginIdInIntent.startsWith("04")
					&& (CMActivity.getCurrentActivity() instanceof ReaderSettingMoreActivity)) {
				try {
					PluginInfoData plugininfo = PluginUtils.createPluginInfo(activity.context, pluginIdInIntent);
					FinishPluginReaderDialog finishPluginReaderDialog = new FinishPluginReaderDialog(activity.context);
					finishPluginReaderDialog.setMessageResId(plugininfo.messageResId);
					finishPluginReaderDialog.setOkListener(new PluginReadClickListener(this, finishPluginReaderDialog, pluginIdInIntent))
					.setCancelListener(new PluginReadCancelListener(this, finishPluginReaderDialog));
					finishPluginReaderDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
