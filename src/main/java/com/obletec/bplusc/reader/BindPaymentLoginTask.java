/*
 * Login callback for the payment-number binding screen: after login it asks that screen to request
 * an SMS verification code, and a cancelled login closes the screen.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.HttpServiceManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class BindPaymentLoginTask extends LoginCallback {
    final BindPaymentNumber bindPaymentNumber;

    BindPaymentLoginTask(BindPaymentNumber bindPaymentNumber) {
        this.bindPaymentNumber = bindPaymentNumber;
    }

    public final void execute() {
        // Without a network the request is skipped and only a long toast with the network-error
        // text is shown.
        if (HttpServiceManager.getInstance().isNetworkAvailable()) {
            this.bindPaymentNumber.sendRequest( "getSMSVerifyCode");
            return;
        }
        ToastUtil.showToastWithDuration(this.bindPaymentNumber.context, this.bindPaymentNumber.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
    }

    public final void onCancel() {
        // The held screen is finished only while BindPaymentNumber.getInstance() returns non-null.
        if ( BindPaymentNumber.getInstance() != null) {
            this.bindPaymentNumber.finish();
        }
    }
}
