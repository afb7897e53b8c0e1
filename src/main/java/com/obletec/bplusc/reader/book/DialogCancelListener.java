/*
 * On cancel, marks hasShownRetry true and stops speaking. This has the same effect as
 * DialogCloseClickListener, except that the dialog is already gone.
 */
package com.obletec.bplusc.reader.book;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

/**
 * 内部类，tts停止后的通用弹出选择框
 */
final class DialogCancelListener implements OnCancelListener {
	final BookReader reader;

	DialogCancelListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		reader.hasShownRetry = true;
		reader.stopSpeaking();
	}
}
