/*
 * Forwards the getUserInfo result as message 17, carrying the numeric result code in arg1 and the
 * getResponseData value in obj for every code.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class UserInfoPresenter extends AbsPresenter {
	
	/**
	 * 获取用户信息
	 */
	public UserInfoPresenter(Handler handler) {	
		super(handler);
	}

	@Override
	public void handle(String resultCode, Bundle data) {
		if(!active) {
            handler = null;
            return;
        }
		// A null handler or result code ends the call with nothing sent.
		if(handler == null || resultCode == null) {
			return;
		}		
		Message message = Message.obtain();
		message.what = 17;		
		message.arg1 = Integer.valueOf(resultCode);
		message.obj = getResponseData();
		handler.sendMessage(message);			
	}

	@Override
	protected String getActionName() {
		return "getUserInfo";
	}	
}
