/*
 * Broadcast receiver for the binding screen that pulls a verification code out of incoming SMS
 * extras with SmsCodeExtractor, shows the message in a toast and fills the code input.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.util.SmsCodeExtractor;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class BindPaymentSmsReceiver extends BroadcastReceiver {
    final BindPaymentNumber bindPaymentNumber;

    BindPaymentSmsReceiver(BindPaymentNumber bindPaymentNumber) {
        this.bindPaymentNumber = bindPaymentNumber;
    }

    public final void onReceive(Context context, Intent intent) {
        // Any other broadcast action, or an intent without extras, is ignored.
        if ( "android.provider.Telephony.SMS_RECEIVED".equalsIgnoreCase(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String smsCode = SmsCodeExtractor.extractIdentifyingCode(bundle, "12345678", ":");
                String smsBody = SmsCodeExtractor.getLastSmsBody();
                // The toast appears only for a non-null code that is not the very same object as
                // the empty literal; its text joins the intercepted-number label, the number
                // string, the content label and the last SMS body with newlines.
                if (smsCode != null && "" != smsCode) {
                    smsBody = this.bindPaymentNumber.context.getResources().getString(R.string.Intercept_calling_number_text) + "12345678" + '\n' + this.bindPaymentNumber.context.getResources().getString(R.string.sms_content_text) + '\n' + smsBody;
                    ToastUtil.showToastWithDuration(this.bindPaymentNumber.context, smsBody, Toast.LENGTH_LONG);
                }
                // This check uses equals, so a null code also passes and is set on the input.
                if (!"".equals(smsCode)) {
                    this.bindPaymentNumber.verificationCodeInput.setText(smsCode);
                }
            }
        }
    }
}
