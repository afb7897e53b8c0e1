package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 适配终端媒体能力
 */
public final class AdapterMediaCapacityPresenter extends AbsPresenter {
	public AdapterMediaCapacityPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultCode, Bundle bundle) {
		if (!active) {// 是否销毁
			this.handler = null;
		}
		// Separate if, not else: once active is false, the cleared handler makes this check fail
		// and nothing is sent.
		if (this.handler != null && resultCode != null) {
			Message msg = Message.obtain();
			msg.arg1 = Integer.parseInt(resultCode);
			msg.obj = getResponseData();
			msg.what = 106;
			this.handler.sendMessage(msg);
		}
	}

	@Override
	protected final String getActionName() {
		return "adapterTerminalMediaCapacity";
	}
}
