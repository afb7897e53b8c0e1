/*
 * Forwards the getShareLink result as message 115, with the getResponseData value in obj and the
 * numeric result code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class ShareLinkPresenter extends AbsPresenter {

	/**
	 * 获取分享链接Presenter
	 */
	public ShareLinkPresenter(Handler handler) {
		super(handler);
	}
	
	@Override
	protected String getActionName() {
		return "getShareLink";
	}
	
	@Override
	public void handle(String resultCode, Bundle data) {
		if(!active) {
            handler = null;
            return;
        }
		if (handler == null || resultCode == null) {
			return;
		}

		Message groupMessage = Message.obtain();
		// Fetched for every code, failures included, so obj may come with a nonzero arg1.
		groupMessage.obj = getResponseData();
		groupMessage.what = 115;
		groupMessage.arg1 = Integer.valueOf(resultCode);
		handler.sendMessage(groupMessage);
	}

}
