/*
 * On click, branches on SmsSender's operator type. Type 1 sends the SMS for activity.phoneNumber
 * at once, types 2 and 3 first show the SMS charge dialog, and any other type does nothing.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.httpservice.config.SmsSender;

/**
 * 手机号码重设密码的点击事件监听器 
 */
final class MobileRetrieveNextClickListener implements android.view.View.OnClickListener {
	final MobileUserRetrievePassword activity;
	MobileRetrieveNextClickListener(MobileUserRetrievePassword activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
        SmsSender sender = SmsSender.getInstance();
        switch (sender.getOperatorType()) {
            case 1:
                MobileUserRetrievePassword.sendSms(activity, activity.phoneNumber);
                break;
            case 2:
            case 3:
                MobileUserRetrievePassword.showSmsChargeDialog(activity);
                break;
            default:
                break;
        }
    }
}
