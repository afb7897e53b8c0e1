/*
 * Receives incoming-SMS broadcasts for SMSCodeRetrievePassword and fills its code field from them.
 * It tries three sender numbers in a fixed order, asking SmsCodeExtractor for a code after ":"
 * from each and taking the last message body it read. Only when that body contains both expected
 * resource strings does it show the sender and body in a toast and write the code into
 * registerPhoneEdit.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.SmsCodeExtractor;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class SmsReceiver extends BroadcastReceiver {
	final SMSCodeRetrievePassword activity;
	
	SmsReceiver(SMSCodeRetrievePassword activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("CMActivity", "BroadcastReceiver onReceive");

		final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
		// The action is compared without regard to case. Other broadcasts are ignored.
		if (SMS_RECEIVED.equalsIgnoreCase(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// 依次尝试各个发送号码
				String largeCode = "10658080";
				String smallCode = largeCode;
				String smsContent = SmsCodeExtractor.extractIdentifyingCode(bundle, smallCode, ":");
				String smsMessage = SmsCodeExtractor.getLastSmsBody();
				
				// The next number is tried only when the previous one gave null or an empty code.
				// largeCode ends up as the number of the attempt that was kept.
				if (smsContent == null || smsContent.equals("")) {
					largeCode = "10655481401";
	                smallCode = largeCode;
	                smsContent = SmsCodeExtractor.extractIdentifyingCode(bundle, smallCode, ":");
	                smsMessage = SmsCodeExtractor.getLastSmsBody();
				}
				
				if (smsContent == null || smsContent.equals("")) {
					largeCode = "11817028";
	                smallCode = largeCode;
	                smsContent = SmsCodeExtractor.extractIdentifyingCode(bundle, smallCode, ":");
	                smsMessage = SmsCodeExtractor.getLastSmsBody();
				}
				
				// The body is checked even when none of the three senders gave a code.
				if (smsMessage.contains(activity.getString(R.string.SMS_contain_string_main))
						&& smsMessage.contains(activity.getString(R.string.SMS_contain_string_reset))) {
					// The toast needs a non-null code. The field write below is skipped only for
					// an empty string.
					if (smsContent != null) {
						// The strings and the toast context come from the static
						// SMSCodeRetrievePassword.instance, not from the held activity.
						String interceptStr = SMSCodeRetrievePassword.instance.getResources().getString(R.string.Intercept_calling_number_text);
						String contentStr = SMSCodeRetrievePassword.instance.getResources().getString(R.string.sms_content_text);
						ToastUtil.showToastWithDuration(SMSCodeRetrievePassword.instance, interceptStr + largeCode + "\n" + contentStr + "\n" + smsMessage,
								Toast.LENGTH_LONG);
					}

					if (!"".equals(smsContent)) {
						activity.registerPhoneEdit.setText(smsContent);
					}
				}
			}
		}
	}
}
