/*
 * On a zero getSystemBookmark result, parses the downloaded bookmark file with
 * SystemBookmarkParser, places the bookmark under "sys" in message 121's data and deletes the
 * file; other codes send message 121 with only arg1.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.SystemBookmarkParser;

public final class SystemBookmarkPresenter extends AbsPresenter{
	 
	public SystemBookmarkPresenter(Handler handler) {
		super(handler);
	}
	
	@Override
	protected String getActionName() {
		return "getSystemBookmark";
	}
	
	@Override
	public void handle(String resultCode, Bundle data) {
		if(!active) {
			handler = null;
			return;
		}
		if(handler == null || resultCode == null) {
			return;
		}
		Message groupMessage = Message.obtain();
		groupMessage.arg1 = Integer.valueOf(resultCode);
		groupMessage.what = 121;
		if(groupMessage.arg1 == 0) {
			String filename = getResponseFilePath();
			SystemBookmarkParser systemBookmarkParser = new SystemBookmarkParser(filename, HttpUtils.getContext(), handler);
			// Message.getData creates the bundle on first use, so no setData call is needed.
			groupMessage.getData().putSerializable("sys",
					systemBookmarkParser.getBookmark());
			systemBookmarkParser.clearBookmark();
			// Deleted only after the bookmark has been read from it.
			HttpUtils.deleteFile(filename);
		}
		handler.sendMessage(groupMessage);
	}

}
