/*
 * Posts the shareContentWibo result as message 64 with only the numeric result code; nothing is
 * posted once the presenter is destroyed or has no handler.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 微博分享事件
 *
 */
public final class ShareWiboPresenter extends AbsPresenter {
	
	protected final String logTag = "ShareContentWiboPresenter";

	/**
	 * 构造器
	 * @param handler
	 */
	public ShareWiboPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultCode, Bundle bundle) {
		if (!active) {
			this.handler = null;
		} else if (this.handler != null && resultCode != null) {
			Message msg = Message.obtain();
			// parseInt throws NumberFormatException on non-numeric text such as an empty string.
			msg.arg1 = Integer.parseInt(resultCode);
			msg.what = 64;
			this.handler.sendMessage(msg);
		}
	}

	@Override
	protected final String getActionName() {
		return "shareContentWibo";
	}
}
