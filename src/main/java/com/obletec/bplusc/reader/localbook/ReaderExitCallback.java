package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.view.Cancellable;

final class ReaderExitCallback implements Cancellable {
	final LocalBookReader reader;

	ReaderExitCallback(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void cancel() {
		// Clears the reader state before finishing the activity.
		this.reader.clearState();
		this.reader.finish();
	}
}
