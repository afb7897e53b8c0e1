/*
 * Reports the deleteBookmark result to the Handler as what 38, with the parsed code in arg1 and,
 * in obj, the bookmark id that restoreState read back.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 从用户的系统收藏中删除一本书签<br>
 * deleteBookmark
 * 
 *
 */

public final class DeleteBookmarkPresenter extends AbsPresenter {

	public DeleteBookmarkPresenter(Handler handler) {
		super(handler);
	}

	@Override
	protected final String getActionName() {
		return "deleteBookmark";
	}
	
	/**
	 * Set only by restoreState from the key "bookmarkId"; it is null until then, and handle sends
	 * a null obj in that case.
	 */
	private String bookmarkId;
	
	@Override
	public final void restoreState(Bundle outState){
		super.restoreState(outState);
		// outState must be non-null, because getString is called on it directly after the
		// superclass restore.
		bookmarkId = outState.getString("bookmarkId");
	}
	
	@Override
	public final void handle(String resultCode, Bundle data) {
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
		msg.what = 38;
		msg.arg1 =Integer.valueOf(resultCode);
		msg.obj = bookmarkId;
		handler.sendMessage(msg);
	}
	
}
