/*
 * Watches incoming SMS broadcasts during WLAN registration and extracts a verification code by
 * trying three fixed sender numbers in turn. When the message body carries both marker strings
 * from resources, it shows a toast naming the sender along with the body and fills the verify-code
 * field.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.util.SmsCodeExtractor;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class WLanRegisterSmsReceiver extends BroadcastReceiver{

    /**
     * The activity whose context, strings and verify-code field the receiver uses.
     */
    final WLanRegister register;

    WLanRegisterSmsReceiver(WLanRegister wlanRegister) {
        super();
        register = wlanRegister;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only SMS_RECEIVED broadcasts with extras are examined. Other actions are ignored.
        String action = intent.getAction();
        // equalsIgnoreCase returns false for a null action, so broadcasts without an action are
        // ignored.
        if ("android.provider.Telephony.SMS_RECEIVED".equalsIgnoreCase(action)) {
            Bundle bundle = intent.getExtras();
            // Without extras there are no messages to read, so nothing happens.
            if (bundle != null) {
                //记录拦截到的短信的发送方号码
                String number = "10658080";
                // Sender numbers are tried in a fixed order, and the first non-empty code wins.
                // Each attempt reloads the body with getLastSmsBody, so the body matches the last
                // sender tried.
                String capturedSms = SmsCodeExtractor.extractIdentifyingCode(
                        bundle, "10658080", ":");
                String receivedSms = SmsCodeExtractor.getLastSmsBody();

                if (capturedSms == null || capturedSms.equals("")) {
                    // number tracks the sender used, so the toast names it. If every attempt
                    // fails, it holds the last number tried.
                    number = "10655481401";
                    capturedSms = SmsCodeExtractor.extractIdentifyingCode(
                            bundle, "10655481401", ":");
                    receivedSms = SmsCodeExtractor.getLastSmsBody();
                }

    			if (capturedSms == null || capturedSms.equals("")) {
    				// The third sender is tried only after both earlier attempts gave a null or
    				// empty code.
    				number = "11817028";
    				capturedSms = SmsCodeExtractor.extractIdentifyingCode(
    						bundle, "11817028", ":");
    				receivedSms = SmsCodeExtractor.getLastSmsBody();
    			}

                //判断短信中是否包含特定的字符串
    			if (receivedSms.contains(register
    					.getString(R.string.SMS_contain_string_main))
    					&& receivedSms
    							.contains(register
    									.getString(R.string.SMS_contain_string_register))) {

                	// This runs only when the body contains both marker strings. A non-null code
                	// shows the toast even when it is empty.
                	if(capturedSms != null){
                		String submsg = register.context.getResources().getString(R.string.Intercept_calling_number_text);
                		String smsMessage = register.context.getResources().getString(R.string.sms_content_text);
                		// The toast reads as the intercepted-number label, the sender number, a
                		// newline, the content label, a newline and then the full body; for
                		// example, label L and number N give LN as its first line.
                		smsMessage = submsg + number + "\n" + smsMessage + "\n" + receivedSms;
                		ToastUtil.showToastWithDuration(register.context, smsMessage , Toast.LENGTH_LONG);
                	}
                    //更新界面例如：
                    if(!"".equals(capturedSms)){
                    	// An empty code leaves the field untouched.
                    	register.verifyCodeEdit.setText(capturedSms);
                    }
    			}
            }
        }
    }
}
