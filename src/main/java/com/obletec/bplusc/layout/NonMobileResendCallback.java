/*
 * After ErrorDialog's prompt, submits the user name again on NonMobileUserRetrievePassword only
 * when needResend is true. False does nothing.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendRequestCallback;

final class NonMobileResendCallback implements ResendRequestCallback {
	final NonMobileUserRetrievePassword activity;
	NonMobileResendCallback(NonMobileUserRetrievePassword activity) {
		this.activity = activity;
	}
    @Override
    public void resendRequest(boolean needResend) {
        if (needResend) {
            NonMobileUserRetrievePassword.submitUserName(activity);
        }
    }
}
