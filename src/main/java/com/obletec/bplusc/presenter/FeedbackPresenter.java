/*
 * Sends the feedback result to the Handler as what 70, with the result code parsed into arg1 and
 * the object from getResponseData in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 意见反馈Presenter（feedback），结果以what 70发送
 */
public final class FeedbackPresenter extends AbsPresenter {
	public FeedbackPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultCode, Bundle data) {
		// An inactive presenter clears its handler, so this result and all later ones are dropped,
		// and so is a null code.
		if (!active) {
			handler = null;
		}
		if (handler == null || resultCode == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.arg1 = Integer.parseInt(resultCode);
		msg.obj = getResponseData();
		msg.what = 70;
		handler.sendMessage(msg);
	}

	@Override
	protected final String getActionName() {
		return "feedback";
	}
}
