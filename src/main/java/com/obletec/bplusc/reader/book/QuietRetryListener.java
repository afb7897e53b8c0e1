/*
 * Ignores the retry answer entirely, with no refetch, cleanup or toast, whatever the boolean is.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.ResendRequestCallback;

final class QuietRetryListener implements ResendRequestCallback {
	final BookReader reader;
	QuietRetryListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public void resendRequest(boolean retry) {
	}
}
