/*
 * Relays the modifyPassword result code to the handler as arg1 of a message whose what field is
 * left at 0; no response body is passed on.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class ModifyPasswordPresenter extends AbsPresenter {
	
	/**
	 * 修改密码接口
	 */
	public ModifyPasswordPresenter(Handler handler) {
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
		// Integer.valueOf throws NumberFormatException for a non-numeric code, before anything is
		// sent.
		msg.arg1 = Integer.valueOf(resultCode);
		handler.sendMessage(msg);
	}

	@Override
	protected String getActionName() {
		return "modifyPassword";
	}
}
