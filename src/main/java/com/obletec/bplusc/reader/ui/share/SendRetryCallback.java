/*
 * Retry hook given to ErrorDialog that, after a successful login, calls sendShare again, only for
 * request code 115. A failed login does nothing.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.bplusc.login.ResendRequestCallback;

final class SendRetryCallback implements ResendRequestCallback{
	final int what;
	final SendResultHandler handler;
	SendRetryCallback(SendResultHandler sendResultHandler, int requestCode) {
		handler = sendResultHandler;
		what = requestCode;
	}
	@Override
	public final void resendRequest(boolean loginSuccess) {
		if (loginSuccess) {
			if(what == 115){
				handler.activity.sendShare();
			}
		}
	}
}
