/*
 * Cancel listener for the plugin unlock dialog that PaperEventReceiver builds. A click only
 * dismisses that dialog and has no other effect on the reader.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.plugin.FinishPluginReaderDialog;

final class PluginDialogDismissListener implements View.OnClickListener
{
	final PaperEventReceiver receiver;
	final FinishPluginReaderDialog dialog;

	PluginDialogDismissListener(PaperEventReceiver receiver, FinishPluginReaderDialog dialog)
	{
		this.receiver = receiver;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
