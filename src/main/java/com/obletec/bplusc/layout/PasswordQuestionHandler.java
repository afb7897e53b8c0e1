/*
 * Forwards each message to PasswordSecurityQuestionValidate.handleResponse, with msg.arg1 as a
 * string code and msg.obj cast to ResponseData, and then calls Handler's default handling.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ResponseData;

final class PasswordQuestionHandler extends Handler {
	final PasswordSecurityQuestionValidate activity;
	PasswordQuestionHandler(PasswordSecurityQuestionValidate activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.handleResponse(String.valueOf(msg.arg1), (ResponseData) msg.obj);
		super.handleMessage(msg);
	}
}
