/*
 * Does nothing when the user answers a retry prompt, keeping only a reference to its reader.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.ResendRequestCallback;

final class NoopRetryListener implements ResendRequestCallback {
	final BookReader reader;
	NoopRetryListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public void resendRequest(boolean retry) {
	}
}
