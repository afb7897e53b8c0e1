/*
 * Retry callback for DialogMessageHandler that resends the saved message bundle through the
 * service's ack sender. This happens only when the resend succeeded and both the sender and the
 * bundle are non-null.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;

import com.obletec.bplusc.login.ResendRequestCallback;

final class RetryBundleListener implements ResendRequestCallback {
	RetryBundleListener(final DialogMessageHandler handler, final Bundle data) {
		this.handler = handler;
		this.data = data;
	}

	@Override
	public final void resendRequest(boolean requestSuccess) {
		if (requestSuccess) {
			if (handler.service.ackSender != null) {
				if (data != null) {
					handler.service.ackSender.sendRequest(data);
				}
			}
		}
	}

	private final DialogMessageHandler handler;
	private final Bundle data;
}
