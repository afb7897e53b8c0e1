/*
 * Posts the submitComment result to the UI Handler as message 72, with the parsed numeric code in
 * arg1 and the response data in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 添加评论
 *
 */
public final class SubmitCommentPresenter extends AbsPresenter {
	
	protected final String logTag = "AddPhbCommentPresenter";

	/**
	 * 构造器
	 * @param handler
	 */
	public SubmitCommentPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultCode, Bundle bundle) {
		if (!active) {
			this.handler = null;
		} else if (this.handler != null && resultCode != null) {
			Message msg = Message.obtain();
			// resultCode must be numeric; the data is attached for every code, success or not.
			msg.arg1 = Integer.parseInt(resultCode);
			msg.obj = getResponseData();
			msg.what = 72;
			this.handler.sendMessage(msg);
		}
	}

	@Override
	protected final String getActionName() {
		return "submitComment";
	}
}
