/*
 * Handler that, for any message it receives, only closes the SettingCustomer's progress display;
 * the result code read from arg1 does not change the outcome.
 */
package com.obletec.bplusc.settings;

import android.os.Handler;
import android.os.Message;

final class SettingCustomerHandler 
    extends Handler {
    SettingCustomerHandler(final SettingCustomer settingDate) {
        super();
        this.customer = settingDate;
    }

    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        String responseCode = String.valueOf(msg.arg1);
        customer.dismissProgress();
    }

    final SettingCustomer customer;
}
