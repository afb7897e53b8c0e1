/*
 * Reports the addInvokeMiguReaderParameter result as message 129, carrying only the numeric result
 * code and no response data.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Message;

public final class AddInvokeMiguReaderParameterPresenter extends
		AbsPresenter {
	
	protected final String logTag = "AddInvokeMiguReaderParameterPresenter";

	public AddInvokeMiguReaderParameterPresenter() {
		// Starts with no handler, so handle posts nothing unless a handler is later put in the
		// inherited field.
		super(null);
	}

	@Override
	public final void handle(String resultCode, Bundle bundle) {
		if (!active) {// 是否销毁
			this.handler = null;
		} else if (handler != null && resultCode != null) {
			Message msg = Message.obtain();
			// resultCode must be numeric text.
			msg.arg1 = Integer.valueOf(resultCode);
			msg.what = 129;
			handler.sendMessage(msg);
		}
	}

	@Override
	public final String getActionName() {
		return "addInvokeMiguReaderParameter";
	}
}
