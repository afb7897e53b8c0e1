/*
 * Dismisses dialogBuilder, sets hasShownRetry true and stops speech, the opposite of
 * DialogActionClickListener, which clears the flag and continues.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * 关闭对话框 内部类
 */
final class DialogCloseClickListener implements android.view.View.OnClickListener {
	final BookReader reader;

	DialogCloseClickListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		reader.hasShownRetry = true;
		reader.dialogBuilder.dismiss();
		reader.stopSpeaking();
	}
}
