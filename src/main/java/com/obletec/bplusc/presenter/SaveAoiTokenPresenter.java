package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class SaveAoiTokenPresenter extends AbsPresenter {
	public SaveAoiTokenPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultInfo, Bundle bundle) {
		// No active check: the result is posted whenever a handler and a result exist.
		if (handler != null && resultInfo != null) {
			Message msg = Message.obtain();
			msg.what = 100;
			msg.arg1 = Integer.valueOf(resultInfo);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected final String getActionName() {
		return "saveAOIToken";
	}
}
