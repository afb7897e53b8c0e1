/*
 * Cancelling the wait for chapter data acts only in the waiting state. With no chapter shown, it
 * stops and closes the reader; otherwise it returns to idle. Either way, the pending forced-page
 * and page-turn flags are cleared.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.view.Cancellable;

final class WaitCancelListener implements Cancellable {
	final BookReader reader;
	WaitCancelListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public void cancel() {
		if (reader.readState == ReaderState.EWaitingData) {
			if (reader.currentChapter == null) {
				reader.readState = ReaderState.EStop;
				reader.finish();
			} 
			else {
				reader.readState = ReaderState.EIdle;
			}

			if (reader.forceNewPage) {
				reader.forceNewPage = false;
			}
			if (reader.pendingPageTurn) {
				reader.pendingPageTurn = false;
			}
		}
	}

}
