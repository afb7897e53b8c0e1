/*
 * Any click on the attached view submits the user name through
 * NonMobileUserRetrievePassword.submitUserName for the held activity.
 */
package com.obletec.bplusc.layout;

import android.view.View;

/**
 * 非手机用户重设密码的点击监听
 */
final class NonMobileRetrieveClickListener implements android.view.View.OnClickListener {
	final NonMobileUserRetrievePassword activity;
	NonMobileRetrieveClickListener(NonMobileUserRetrievePassword activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
        NonMobileUserRetrievePassword.submitUserName(activity);
    }
}
