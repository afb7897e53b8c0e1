package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.login.ResendRequestCallback;

/**
 * Resubmits the security question when the login succeeded, and does nothing otherwise.
 */
final class SecurityQuestionRetryCallback implements ResendRequestCallback {
	
	final SecurityQuestionHandler owner;
	
	SecurityQuestionRetryCallback(SecurityQuestionHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void resendRequest(boolean isRelogined) {
		if(isRelogined)
			MySpaceSetSecurityQuestionActivity.submitQuestion(owner.parent);
	}
}
