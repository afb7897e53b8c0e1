/*
 * Reports the deleteAllSystemBookmark result to the Handler as what 39, with the response data in
 * obj and the parsed code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 删除用户的所有系统书签<br>
 * deleteAllSystemBookmark
 * 
 *
 */

public final class DeleteAllSystemBookmarkPresenter extends AbsPresenter {

	public DeleteAllSystemBookmarkPresenter(Handler handler) {
		super(handler);
	}

	@Override
	protected final String getActionName() {
		return "deleteAllSystemBookmark";
	}
	
	@Override
	public final void handle(String resultCode, Bundle data) {
		// Once inactive, the handler is cleared, and the checks below return without sending.
		if(!active){
			handler = null;
		}
		if(handler == null){
			return;
		}
		if(resultCode == null){
			return;
		}
		final Message msg = Message.obtain();
		msg.obj = this.getResponseData();
		msg.what = 39;
		msg.arg1 =Integer.valueOf(resultCode);
		handler.sendMessage(msg);
	}
	
}
