/*
 * Opens speech management, dismisses progressDialog and leaves listening state. isAudioFocused and
 * pendingStart are cleared, and the selection panel is hidden when contentHelper exists.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * TTS初始化对话框监听（接口内部类）
 *
 */
final class SettingsResetClickListener implements android.view.View.OnClickListener {
	final BookReader reader;

	SettingsResetClickListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		reader.openTtsManagement(false);
		reader.progressDialog.dismiss();
		reader.isAudioFocused = false;
		reader.pendingStart = false;
		if (reader.contentHelper != null) {
			reader.contentHelper.hideSelectPanel();
		}
	}
}
