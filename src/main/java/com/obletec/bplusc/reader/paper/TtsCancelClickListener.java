/*
 * Handles the cancel button of the TTS first-read dialog. It still opens the TTS panel on the
 * reader reached through the menu listener, then dismisses the dialog.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class TtsCancelClickListener implements View.OnClickListener {
	final PaperMenuListener listener;
	final ReaderDialog dialog;

	TtsCancelClickListener(PaperMenuListener menuListener, ReaderDialog dialog) {
		this.listener = menuListener;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.listener.reader.showTtsPanel();
		this.dialog.dismiss();
	}
}
