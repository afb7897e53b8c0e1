/*
 * Forwards the getVerifications result to the handler with the numeric code in arg1 and the
 * incoming bundle itself in obj, leaving what at 0.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class VerificationsPresenter extends AbsPresenter {
	
	/**
	 * 校验
	 */
	public VerificationsPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public void handle(String resultCode, Bundle data) {
		if(!active) {
			handler = null;
			return;
		}
		if (handler == null || resultCode == null) {
			return;
		}
		Message message = Message.obtain();
		message.arg1 = Integer.valueOf(resultCode);
		// The bundle reference is passed on, not a copy.
		message.obj = data;
		handler.sendMessage(message);
	}

	@Override
	protected String getActionName() {
		return "getVerifications";
	}
}
