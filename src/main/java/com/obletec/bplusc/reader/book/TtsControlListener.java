/*
 * Forwards speech start and pause events to readerListener as a TTS play-button action, debounced
 * through lastClickTime. onPause calls requestAudioFocus(false) first. Nothing happens while
 * readerListener is null.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.TtsStateListener;

import java.util.Date;

/**
 * 对外开放给文本转语音的控制监听 内部类
 * 
 */
final class TtsControlListener implements TtsStateListener {
	final BookReader reader;

	TtsControlListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onStart() {
		if (reader.readerListener != null) {
			long tempTime = reader.lastClickTime;
			reader.lastClickTime = new Date().getTime();
			// lastClickTime is updated even when an event is dropped, and onStart and onPause
			// share it. For example, events at 0, 200 and 450 ms forward only the first, since
			// each gap is 300 ms or less.
			if (reader.lastClickTime - tempTime > 300) {
				reader.readerListener.onVoiceSelected(ReaderAction.TTSPLAYBUTTON);
			}
		}
	}

	@Override
	public final void onPause() {
		if (reader.readerListener != null) {
			reader.requestAudioFocus(false);
			long tempTime = reader.lastClickTime;
			reader.lastClickTime = new Date().getTime();
			if (reader.lastClickTime - tempTime > 300) {
				reader.readerListener.onVoiceSelected(ReaderAction.TTSPLAYBUTTON);
			}
		}
	}
}
