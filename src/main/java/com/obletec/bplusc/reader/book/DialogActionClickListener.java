/*
 * Closes the speech dialog and continues, either to the next page or by restarting speech.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * 上下页操作对话框 内部类
 */
final class DialogActionClickListener implements android.view.View.OnClickListener {
	final BookReader reader;
	final boolean playAfter;

	DialogActionClickListener(BookReader reader, boolean playAfter) {
		this.reader = reader;
		// true leads to goToNextPage and false to restartSpeech.
		this.playAfter = playAfter;
	}

	@Override
	public final void onClick(View v) {
		// Cleared here, while DialogCancelListener and DialogCloseClickListener set it to true.
		reader.hasShownRetry = false;
		reader.dialogBuilder.dismiss();
		if (playAfter) {
			reader.goToNextPage();
		} else {
			reader.restartSpeech();
		}
	}
}
