/*
 * Holds both the receiver and the dialog it was created with. onClick touches only the dialog, so
 * the receiver's state stays as it was.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.plugin.FinishPluginReaderDialog;

/**
 * Cancel dismisses the finish dialog and takes no further action.
 */
final class PluginReadCancelListener implements View.OnClickListener{
	final PluginUnzipReceiver receiver;
	final FinishPluginReaderDialog dialog;
	
	PluginReadCancelListener(PluginUnzipReceiver receiver, FinishPluginReaderDialog dialog){
		this.receiver = receiver;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
