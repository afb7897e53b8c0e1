/*
 * Retry callback that, on success, resends the CodeMessageHandler's stored bundle through its
 * controller's ack request; a failed retry does nothing.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.login.ResendRequestCallback;

final class RetryHandlerListener implements ResendRequestCallback {
	RetryHandlerListener(final CodeMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void resendRequest(boolean requestSuccess) {
		if (requestSuccess) {
			handler.controller.ackRequest.sendRequest(handler.data);
		}
	}

	private final CodeMessageHandler handler;
}
