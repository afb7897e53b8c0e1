/*
 * On an audio focus callback during speech, pauses it and sets ttsResumeRequested to mark that it
 * was playing; an idle reader is left alone.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.listeningbook.AudioFocusCallback;

final class LocalBookReaderListeningListener implements AudioFocusCallback {

	final LocalBookReader reader;

	LocalBookReaderListeningListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onAudioFocus() {
		if (reader.ttsActive) {
			reader.pauseSpeaking();
			reader.ttsResumeRequested = true;
		}
	}
}
