/*
 * Posts the unbindPayMsisdn result to the UI Handler as message 87 with the numeric result code
 * and the response data, unless the presenter is destroyed or has no handler.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 取消手机号码绑定
 * 
 */
public final class UnbindPayMsisdnPresenter extends AbsPresenter {
	public UnbindPayMsisdnPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultInfo, Bundle bundle) {
		if (!active) {// 是否销毁
			this.handler = null;
		} else if (this.handler != null && resultInfo != null) {
			Message msg = Message.obtain();
			msg.obj = getResponseData();
			msg.what = 87;
			// Non-numeric text throws NumberFormatException here, before the send.
			msg.arg1 = Integer.valueOf(resultInfo);
			this.handler.sendMessage(msg);
		}
	}

	@Override
	protected final String getActionName() {
		return "unbindPayMsisdn";
	}
}
