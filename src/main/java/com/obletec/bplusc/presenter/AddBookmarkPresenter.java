/*
 * Delivers the addBookmark result to the UI Handler as message 122, with the numeric result code
 * and the response data.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class AddBookmarkPresenter extends AbsPresenter {
	public AddBookmarkPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultInfo, Bundle bundle) {
		// A destroyed presenter drops its handler, and the separate check below then fails, so
		// nothing is posted.
		if (!active) {// 是否销毁
			this.handler = null;
		}
		if (this.handler != null && resultInfo != null) {
			Message msg = Message.obtain();
			msg.obj = getResponseData();
			msg.what = 122;
			msg.arg1 = Integer.valueOf(resultInfo);
			this.handler.sendMessage(msg);
		}
	}

	@Override
	protected final String getActionName() {
		return "addBookmark";
	}
}
