/*
 * A login callback that tears down listening: it stops the timer, then stops, frees and
 * dereferences each speech engine that is present.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 任务，停止播放
 */
final class StopPlaybackTask extends LoginCallback {
	final BookReader reader;

	StopPlaybackTask(BookReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void execute() {
		reader.stopListeningTimer();
		if (reader.speechSynthesizer != null) {
			reader.stopSpeaking();
			// The reader-level stop runs before the synthesizer's own stop and destroy, and the
			// reference is cleared only after destroy.
			reader.speechSynthesizer.stopSpeaking();
			reader.speechSynthesizer.destroy();
			reader.clearSpeechSynthesizer();
		}

		if (reader.listeningBookManager != null) {
			reader.listeningBookManager.stop();
			reader.listeningBookManager.release();
			reader.clearListeningBookManager();
		}
	}
}
