/*
 * Relays the modifyPasswordByAccountName result code to the handler as message 127 with the code
 * in arg1; no response body is passed on.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class ModifyPasswordByAccountNamePresenter extends AbsPresenter {
	
	/**
	 * 按帐号名修改密码接口
	 */
	public ModifyPasswordByAccountNamePresenter(Handler handler) {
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
		Message msg = Message.obtain();
		// A code such as "0" becomes arg1 0; non-numeric text throws NumberFormatException.
		msg.arg1 = Integer.valueOf(resultCode);
		msg.what = 127;
		handler.sendMessage(msg);
	}
	

	@Override
	protected String getActionName() {
		return "modifyPasswordByAccountName";
	}
}
