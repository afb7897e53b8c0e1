/*
 * Posts the validateMySecurityQuestion result with the numeric code and the response data;
 * msg.what stays 0 from new Message().
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 校验密码保护
 */
public final class ValidateSecurityQuestionPresenter extends AbsPresenter {
	public ValidateSecurityQuestionPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultInfo, Bundle bundle) {
		if (!active) {// 是否销毁
			this.handler = null;
		} else {
			Message msg = new Message();
			msg.arg1 = Integer.valueOf(resultInfo);
			msg.obj = getResponseData();

			this.handler.sendMessage(msg);
		}
	}

	@Override
	protected final String getActionName() {
		return "validateMySecurityQuestion";
	}
}
