/*
 * Counts down 60 seconds in 1-second ticks, writes the whole seconds left into receiveTipSeconds,
 * and hides the code timer on finish.
 */
package com.obletec.bplusc.layout;

import android.os.CountDownTimer;

import com.obletec.bplusc.util.Logger;

final class SmsCountDownTimer extends CountDownTimer {
	final SMSCodeRetrievePassword activity;
	
	SmsCountDownTimer(SMSCodeRetrievePassword activity) {
		super(60000L, 1000L);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		SMSCodeRetrievePassword.hideCodeTimer(activity);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		Logger.debug("CMActivity", "CountDownTimer, onTick, this = " + this.toString());
		// Integer division drops the fraction, so 59400 ms shows 59.
		activity.receiveTipSeconds.setText(String
				.valueOf(millisUntilFinished / 1000));
	}
}
