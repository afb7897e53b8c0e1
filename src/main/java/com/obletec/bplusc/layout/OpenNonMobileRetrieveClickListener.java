/*
 * Starts NonMobileUserRetrievePassword on click. The intent is built with the static
 * MobileUserRetrievePassword.instance as its context, while startActivity is called on the held
 * activity.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.view.View;

/**
 * 打开非手机用户重设密码页面的监听器
 * 
 */
final class OpenNonMobileRetrieveClickListener implements android.view.View.OnClickListener {
	final MobileUserRetrievePassword activity;
	OpenNonMobileRetrieveClickListener(MobileUserRetrievePassword activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
        Intent intent = new Intent(MobileUserRetrievePassword.instance, NonMobileUserRetrievePassword.class);
        activity.startActivity(intent);
    }
}
