/*
 * Posts the updateUserNote result as message 88, with the parsed result code in arg1 and the
 * response data in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class UpdateUserNotePresenter extends AbsPresenter {
	public UpdateUserNotePresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultInfo, Bundle bundle) {
		if (!active) {// 是否销毁
			this.handler = null;
		} else if (this.handler != null && resultInfo != null) {
			Message msg = Message.obtain();
			// resultInfo must be numeric text, or parseInt throws before sending.
			msg.arg1 = Integer.parseInt(resultInfo);
			msg.obj = getResponseData();
			msg.what = 88;
			this.handler.sendMessage(msg);
		}
	}

	@Override
	protected final String getActionName() {
		return "updateUserNote";
	}
}
