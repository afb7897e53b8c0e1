/*
 * Starts speech, dismisses progressDialog and clears pendingStart, so the pending start is
 * consumed once speech begins.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * 关闭tts对话框 内部类
 */
final class SettingsCloseClickListener implements android.view.View.OnClickListener {
	final BookReader reader;

	SettingsCloseClickListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		reader.startTts();
		reader.progressDialog.dismiss();
		reader.pendingStart = false;
	}
}
