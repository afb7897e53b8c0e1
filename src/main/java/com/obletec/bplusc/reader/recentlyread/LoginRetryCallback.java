package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;

import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.presenter.UnbindPayMsisdnPresenter;

/**
 * Resends the unbind request after a login attempt. Nothing happens when the login failed.
 */
final class LoginRetryCallback implements ResendRequestCallback {
	final BindResultHandler handler;

	LoginRetryCallback(BindResultHandler handler) {

		this.handler = handler;
	}

	@Override
	public void resendRequest(boolean success) {
		if (success) {
			// BindController.unbind may have cleared the presenter, so one is rebuilt around the
			// controller's handler, and the reply still reaches BindResultHandler.
			if(handler.owner.presenter == null){
				handler.owner.presenter = new UnbindPayMsisdnPresenter(handler.owner.handler);
			}
			handler.owner.presenter.sendRequest((Bundle) null);
		}
	}
}
