/*
 * The back key clears the reader's state first and then finishes the activity.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.app.BackKeyListener;

final class ReaderExitCallback implements BackKeyListener {
	final LocalBookReader reader;

	ReaderExitCallback(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onBackKey() {
		this.reader.clear();
		this.reader.finish();
	}
}
