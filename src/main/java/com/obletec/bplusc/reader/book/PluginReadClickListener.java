/*
 * Handles the confirm button of the plugin-finished dialog: it dismisses the dialog and passes the
 * plugin id to whichever reader is active.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.plugin.FinishPluginReaderDialog;
import com.obletec.bplusc.reader.localbook.LocalBookReader;

final class PluginReadClickListener implements View.OnClickListener{
	final PluginUnzipReceiver receiver;
	final FinishPluginReaderDialog dialog;
	final String pluginId;
	
	PluginReadClickListener(PluginUnzipReceiver receiver, FinishPluginReaderDialog dialog, String pluginId){
		this.receiver = receiver;
		this.dialog = dialog;
		this.pluginId = pluginId;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// The book reader is used if it exists and is not paused. The local book reader is the
		// fallback, and only if it is open. If neither applies, the id is not passed on.
		if (BookReader.getInstance2() != null
				&& !BookReader.getInstance2().isPaused()) {
			BookReader.getInstance2().onVoiceCodeChanged(pluginId);
		} else {
			LocalBookReader localbook = LocalBookReader.getInstance();
			if (localbook != null && !localbook.isClosed()) {
				localbook.onVoiceCodeChanged(pluginId);
			}
		}
	}
}
