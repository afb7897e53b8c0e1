/*
 * Confirm action of the plugin-finished dialog: it dismisses the dialog and, while a
 * LocalBookReader instance exists, hands the plugin id to the receiver's reader through
 * onVoiceCodeChanged.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.plugin.FinishPluginReaderDialog;

final class PluginDialogConfirmListener implements android.view.View.OnClickListener {
	final FinishPluginReaderDialog dialog;
	final String pluginId;
	final ReaderBroadcastReceiver receiver;

	PluginDialogConfirmListener(ReaderBroadcastReceiver receiver, FinishPluginReaderDialog dialog, String pluginId) {
		this.receiver = receiver;
		this.dialog = dialog;
		this.pluginId = pluginId;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		if (LocalBookReader.instance != null && LocalBookReader.instance instanceof LocalBookReader) {
			this.receiver.reader.onVoiceCodeChanged(this.pluginId);
		}
	}
}
