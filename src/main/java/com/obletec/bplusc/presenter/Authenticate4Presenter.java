/*
 * Turns the authenticate4 action result into message 16 for the handler, carrying the numeric
 * result code in arg1 and the getResponseFilePath value in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class Authenticate4Presenter extends AbsPresenter {
	/**
	 * 设置Handler
	 * 
	 * @param handler
	 */
	public Authenticate4Presenter(Handler handler) {	
		super(handler);
	}

	@Override
	public void handle(String resultCode, Bundle data) {
		// When inactive the handler is cleared, so the null check below ends the call.
		if(!active) {
			handler = null;
		}
	
		if(handler == null || resultCode == null) {
			return;
		}
		Message message = Message.obtain();
		message.what = 16;
		message.arg1 = Integer.valueOf(resultCode);
		message.obj = getResponseFilePath();
		handler.sendMessage(message);
	}	
	
	@Override
	protected String getActionName() {
		return "authenticate4";
	}
}
