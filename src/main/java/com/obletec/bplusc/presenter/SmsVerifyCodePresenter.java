/*
 * Reports the getSMSVerifyCode result as message 33 carrying only the numeric result code in arg1;
 * no response body is passed on.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class SmsVerifyCodePresenter extends AbsPresenter {	
	
	/**
	 * 获取短信验证码的tag
	 */
	protected final String tag = "GetSMSVerifyCodePresenter";
	
	/**
	 * 设置Handler,getSmsVerifyCode
	 * 
	 * @param handler
	 */
	public SmsVerifyCodePresenter(Handler handler) {
		super(handler);
	}
	
	@Override
	public String getActionName() {
		return "getSMSVerifyCode";


	}
	
	@Override
	public void handle(String resultCode, Bundle data) {
		// An inactive presenter clears its handler and sends nothing; a null handler or code also
		// ends the call.
		if(!active) {
            handler = null;
            return;
        }
		if (handler == null || resultCode == null) {
			return;
		}

		Message groupMessage = Message.obtain();
		groupMessage.arg1 = Integer.valueOf(resultCode);
		groupMessage.what = 33;
		handler.sendMessage(groupMessage);
	}
}
