/*
 * 30-second countdown on an SMS-code button that ticks once a second. While it runs, the button
 * shows the seconds left and cannot be clicked; at the end it gets its label, its click and its
 * blue background back. Nothing happens until start() is called.
 */
package com.obletec.bplusc.reader;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

public final class SmsCodeTimer extends CountDownTimer {

	TextView button;
	
	public SmsCodeTimer(TextView button) {
		super(30000, 1000);
		this.button = button;
	}

	public void onFinish() {
		button.setText("获取短信验证码");
		button.setClickable(true);
		button.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.blue_button_bg));
	}

	public void onTick(long millisUntilFinished) {
		button.setText(millisUntilFinished / 1000 + "秒后重新获取");
		button.setClickable(false);
	}
	
}
