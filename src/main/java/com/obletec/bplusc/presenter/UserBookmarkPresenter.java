/*
 * Forwards the getUserBookmark result as message 98, with the numeric result code in arg1 and the
 * getResponseData value in obj, whatever the code.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class UserBookmarkPresenter extends AbsPresenter{

	public UserBookmarkPresenter(Handler handler) {
		super(handler);
	}
	
	@Override
	protected String getActionName() {
		return "getUserBookmark";
	}
	
	@Override
	public void handle(String resultCode, Bundle data) {
		// An inactive presenter clears its handler and sends nothing.
		if(!active) {
            handler = null;
            return;
        }
		if(handler == null || resultCode == null) {
			return;
		}
		Message message = Message.obtain();
		message.what = 98;
		message.arg1 = Integer.valueOf(resultCode);
		message.obj = getResponseData();
		handler.sendMessage(message);
	}
}
