/*
 * Forwards the getUserNotes result as message 96, with the getResponseData value in obj and the
 * numeric result code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class UserNotesPresenter extends AbsPresenter{

	public UserNotesPresenter(Handler handler) {
		super(handler);
	}
	
	@Override
	protected String getActionName() {
		return "getUserNotes";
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
		// Read before the code is parsed, so it is fetched even when the code is non-numeric and
		// the parse throws.
		groupMessage.obj = getResponseData();
		
		groupMessage.what = 96;
		groupMessage.arg1 = Integer.valueOf(resultCode);
		handler.sendMessage(groupMessage);
	}

}
