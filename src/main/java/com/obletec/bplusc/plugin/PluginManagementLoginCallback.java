/*
 * Resend callback for PluginManagementHandler's 7071 error dialog. A true choice reissues the
 * management screen's plugin list request, and false does nothing.
 */
package com.obletec.bplusc.plugin;

import com.obletec.bplusc.login.ResendRequestCallback;

final class PluginManagementLoginCallback implements ResendRequestCallback {
    final PluginManagementHandler handler;

	PluginManagementLoginCallback(PluginManagementHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void resendRequest(boolean choice) {
		if (choice) {
			handler.management.pluginLoader.sendRequest();
		}
	}
}
