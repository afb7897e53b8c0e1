package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Message;

public final class AddInvokeMiguReaderParameterPresenter extends
		AbsPresenter {
	
	protected final String logTag = "AddInvokeMiguReaderParameterPresenter";

	public AddInvokeMiguReaderParameterPresenter() {
		// Starts without a handler. handle sends nothing while handler is null.
		super(null);
	}

	@Override
	public final void handle(String arg0, Bundle bundle) {
		if (!active) {// 是否销毁
			this.handler = null;
		} else if (handler != null && arg0 != null) {
			Message _p = Message.obtain();
			// arg0 must be numeric text.
			_p.arg1 = Integer.valueOf(arg0);
			_p.what = 129;
			handler.sendMessage(_p);
		}
	}

	@Override
	public final String getActionName() {
		return "addInvokeMiguReaderParameter";
	}
}
