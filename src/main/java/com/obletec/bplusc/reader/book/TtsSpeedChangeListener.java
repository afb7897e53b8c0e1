/*
 * Applies a new speech speed to the BookReader it wraps. It reads tts_play_state from
 * reader.speechSynthesizer, so that synthesizer must exist whenever a speed change arrives.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.SpeedChangeListener;

final class TtsSpeedChangeListener implements SpeedChangeListener {
	final BookReader reader;

	TtsSpeedChangeListener(BookReader bookreader) {
		reader = bookreader;
	}

	/**
	 * 速度变化回调
	 */
	@Override
	public void onSpeedChanged(int speed) {
		// Stores the speed on the reader and applies it, then restarts speech so the new speed is
		// used.
		reader.setVoiceSpeed(reader.voiceSpeed = speed);
		// Restarting comes before the play state is read, so the state read is the one after the
		// restart.
		reader.restartSpeech();
		String state = reader.speechSynthesizer
				.getParameter("tts_play_state");
		if (!reader.isAudioFocused && !"2".equals(state)) {
			"0".equals(state);
		}
		// Settings are saved and the idle timeout rescheduled after each speed change.
		reader.saveVoiceSettings();
		reader.scheduleIdleTimeout();

	}
}
