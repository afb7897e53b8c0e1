/*
 * Retry callback that ignores the resend result, so nothing is resent whether or not login
 * succeeded.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.login.ResendRequestCallback;

final class NoOpRetryListener implements ResendRequestCallback {
	NoOpRetryListener(final DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void resendRequest(boolean resend) {
	}

	private final DownloadContentController controller;
}
