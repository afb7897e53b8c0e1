package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 *  对话框中重试的事件监听器类
 */
final class DialogRetryClickListener implements View.OnClickListener {
	final MobileUserRetrievePassword activity;
	final ReaderDialog dialog;
	DialogRetryClickListener(MobileUserRetrievePassword activity, ReaderDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		// Dismisses first, then opens the SMS composer for the same phoneNumber.
		dialog.dismiss();
		MobileUserRetrievePassword.sendSms(activity, activity.phoneNumber);
	}
}
