/*
 * Handles the OK button of the TTS first-read dialog. It opens the TTS panel, refreshes the
 * toolbar's TTS state, then dismisses the dialog, using the reader reached through the menu
 * listener.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class TtsOkClickListener implements View.OnClickListener {
	final PaperMenuListener listener;
	final ReaderDialog dialog;

	TtsOkClickListener(PaperMenuListener menuListener, ReaderDialog dialog) {
		this.listener = menuListener;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.listener.reader.showTtsPanel();
		this.listener.reader.toolsBar.updateTtsState();
		this.dialog.dismiss();
	}
}
