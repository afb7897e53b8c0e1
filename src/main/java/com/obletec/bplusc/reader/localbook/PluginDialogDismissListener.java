/*
 * Cancel action of the plugin-finished dialog; it only dismisses the dialog and leaves the
 * reader's voice selection unchanged.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.plugin.FinishPluginReaderDialog;

final class PluginDialogDismissListener implements android.view.View.OnClickListener {
	final FinishPluginReaderDialog dialog;
	final ReaderBroadcastReceiver receiver;

	PluginDialogDismissListener(ReaderBroadcastReceiver receiver, FinishPluginReaderDialog dialog) {
		this.receiver = receiver;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
