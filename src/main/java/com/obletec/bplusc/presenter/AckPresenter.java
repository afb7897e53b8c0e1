/*
 * Forwards the result code of a download acknowledgement to the Handler as arg1 of a plain
 * message, with no what code, data or response body.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 下载回执Presenter（downloadContentAck），只把结果码交给Handler
 */
public final class AckPresenter extends AbsPresenter {
	public AckPresenter(Handler handler) {
		super(handler);
	}

	@Override
	protected final String getActionName() {
		return "downloadContentAck";
	}

	@Override
	public final void handle(String resultCode, Bundle data) {
		// Once the presenter is inactive its handler is cleared and stays null, so this result and
		// every later one are dropped.
		if (!active) {
			handler = null;
		}
		if (handler == null || resultCode == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.arg1 = Integer.parseInt(resultCode);
		handler.sendMessage(msg);
	}
}
