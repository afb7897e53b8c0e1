/*
 * Resend callback for TTSHandler's 7071 error dialog. When the user confirms, it reissues the TTS
 * screen's plugin list request.
 */
package com.obletec.bplusc.plugin;

import com.obletec.bplusc.login.ResendRequestCallback;

final class TTSLoginCallback implements ResendRequestCallback {
    final TTSHandler handler;

	TTSLoginCallback(TTSHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void resendRequest(boolean choice) {
		if (choice) {
			handler.management.pluginLoader.sendRequest();
		}
	}
}
