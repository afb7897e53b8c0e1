/*
 * Relays the modifyUserInfo result code to the handler as arg1 of a new message with what left at
 * 0.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class ModifyUserInfoPresenter extends AbsPresenter {
	
	/**
	 * 修改用户信息
	 */
	public ModifyUserInfoPresenter(Handler handler) {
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
		Message msg = new Message();
		// Converted through StringUtil.toInt with -1 as its second argument, rather than with
		// Integer.valueOf.
		msg.arg1 = com.obletec.bplusc.util.StringUtil.toInt(resultCode, -1);
		handler.sendMessage(msg);
	}
	

	@Override
	protected String getActionName() {
		return "modifyUserInfo";
	}
}
