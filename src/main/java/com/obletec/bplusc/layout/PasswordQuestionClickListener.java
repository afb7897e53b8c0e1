/*
 * A click submits the security-question answer through
 * PasswordSecurityQuestionValidate.submitAnswer for the held activity. The clicked view is
 * ignored.
 */
package com.obletec.bplusc.layout;

import android.view.View;

/**
 * 密码安全问题验证的点击监听器
 * 
 */
final class PasswordQuestionClickListener implements android.view.View.OnClickListener {
	final PasswordSecurityQuestionValidate activity;
	PasswordQuestionClickListener(PasswordSecurityQuestionValidate activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
        PasswordSecurityQuestionValidate.submitAnswer(activity);
    }
}
