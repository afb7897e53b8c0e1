/*
 * Submits the security-question answer again only when the resend callback reports needResend as
 * true. When it is false, nothing happens.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendRequestCallback;

final class PasswordQuestionResendCallback implements ResendRequestCallback {
	final PasswordSecurityQuestionValidate activity;
	PasswordQuestionResendCallback(PasswordSecurityQuestionValidate activity) {
		this.activity = activity;
	}

	@Override
	public void resendRequest(boolean needResend) {
        if (needResend) {
        	PasswordSecurityQuestionValidate.submitAnswer(activity);
        }
    }

}
