package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class SmsLoginInfoAckPresenter extends AbsPresenter {
	
	public SmsLoginInfoAckPresenter(Handler handler) {
		super(handler);
	}
	
	@Override
	public final void handle(String resultCode, Bundle bundle) {
		// The active check and the send run under this presenter's lock, so other code
		// synchronized on it cannot interleave.
		synchronized (this) {
		if (!active) {
			this.handler = null;
		} else if (this.handler != null && resultCode != null) {
			final Message msg = Message.obtain();
			msg.what = 116;
			msg.arg1 = Integer.valueOf(resultCode);
			handler.sendMessage(msg);
		}
		}
	}
	
	@Override
	protected final String getActionName() {
		return "smsLoginInfoAck";
	}
}
