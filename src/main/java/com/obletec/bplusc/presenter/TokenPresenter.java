/*
 * Forwards the getToken result as message 18, with the numeric result code in arg1 and the
 * getResponseData value in obj for every code.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class TokenPresenter extends AbsPresenter {
	
	/**
	 * 口令鉴权Presenter
	 */
	public TokenPresenter(Handler handler) {	
		super(handler);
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
		Message message = Message.obtain();
		message.what = 18;		
		// Example: "0" gives arg1 0; a non-numeric code throws NumberFormatException.
		message.arg1 = Integer.valueOf(resultCode);
		message.obj = getResponseData();
		handler.sendMessage(message);			
	}	
	
	@Override
	protected String getActionName() {
		return "getToken";
	}
}
