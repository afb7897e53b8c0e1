/*
 * Shows the remaining time on each listening countdown tick while contentHelper exists. When the
 * countdown ends it stops speech first and then reports the timeout to the reader.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.listeningbook.CountdownListener;

/**
 * 听书模式下的读者监听器进度条监听
 * 
 */
final class ListeningProgressListener implements CountdownListener {
	final BookReader reader;

	ListeningProgressListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public void onCountdownTick(long timer) {
		if(reader.contentHelper!=null){
			reader.contentHelper.showRemainingTime(timer);
		}
	}

	@Override
	public void onCountdownFinished() {
		reader.stopSpeaking();
		reader.onListeningTimeout();

	}
}
