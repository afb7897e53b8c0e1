/*
 * Broadcast receiver on the plugin management screen that reacts to a successful plugin unzip. Id
 * "0203" updates the pdfItem row's tag, status text and icon in place. The two TTS ids delegate to
 * updateTtsItem. Failed results and other ids are ignored.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

/**
 * 插件解压完成后的处理类
 */
final class PluginUnzipReceiver extends BroadcastReceiver {
    final PluginManagement management;

	PluginUnzipReceiver(PluginManagement management) {
		this.management = management;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Other actions delivered to this receiver are ignored.
		if ("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client".equals(intent.getAction())) {
			String tag = intent.getStringExtra("PLUGIN_ID_TAG");
			String isSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");

			// Any value other than null, empty or "false" counts as success, so "true" and also
			// "1" pass.
			if (isSuccess != null && !isSuccess.equals("") && !isSuccess.equals("false")) {
				if (tag != null) {
					if (tag.equals("0203")) {
						// pdfItem's tag must be a PluginInfoData; the row is changed directly
						// rather than being rebuilt.
						PluginInfoData info = (PluginInfoData) management.pdfItem.getTag();
						TextView statusText = (TextView)management.pdfItem.findViewById(R.id.plugin_item_status);

						//改变状态
						info.installed = true;
						statusText.setText(R.string.plug_in_manage_status_installed);
						ImageView imageView = (ImageView)management.pdfItem.findViewById(R.id.plugin_item_icon);
						// Swaps the icon for the themed drawable of the plugin's icon resource.
						imageView.setBackgroundDrawable(ThemeResources.getDrawable(info.iconResId));
					} else if (tag.equals("0402")
							|| tag.equals("0401")) {
						// Both ids refresh through the same TTS row method.
						management.updateTtsItem();
					}
				}
			}
		}
	}
}
