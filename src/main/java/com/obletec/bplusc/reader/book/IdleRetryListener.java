/*
 * Retry callback with an empty resendRequest, so both retry and decline leave the reader
 * untouched.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.ResendRequestCallback;

final class IdleRetryListener implements ResendRequestCallback {
	final BookReader reader;
	IdleRetryListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public void resendRequest(boolean retry) {
	}

}
