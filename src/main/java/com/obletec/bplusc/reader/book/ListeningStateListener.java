/*
 * Pauses speech and sets isPaused on an audio focus event, but only while isAudioFocused is true.
 * ConfirmClickListener sets that flag and SettingsResetClickListener clears it.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.listeningbook.AudioFocusCallback;

/**
 * 听书模式监听读者状态
 * 
 */
final class ListeningStateListener implements AudioFocusCallback {
	final BookReader reader;

	ListeningStateListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onAudioFocus() {
		if (reader.isAudioFocused) {
			reader.pauseSpeaking();
			reader.isPaused = true;
		}
	}
}
