/*
 * Passes the deleteUserNote result to the Handler as what 90, carrying the code parsed into arg1
 * and the object from getResponseData in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 笔记操作Presenter（deleteUserNote）：按type删除一条笔记或一本书的笔记，结果以what 90发送
 */
public final class NoteDataLoader extends AbsPresenter {
	public NoteDataLoader(Handler handler) {
		super(handler);
	}

	@Override
	protected final String getActionName() {
		return "deleteUserNote";
	}

	@Override
	public final void handle(String resultCode, Bundle data) {
		// After the presenter becomes inactive the handler is cleared and stays null, so no
		// message is sent for this or later results; a null result code also sends nothing.
		if (!active) {
			handler = null;
		}
		if (handler == null || resultCode == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.arg1 = Integer.parseInt(resultCode);
		msg.obj = getResponseData();
		msg.what = 90;
		handler.sendMessage(msg);
	}
}
