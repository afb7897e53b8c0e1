/*
 * Handler that finishes the customer's activity on every message, whatever its what value.
 */
package com.obletec.bplusc.settings;

import android.os.Handler;
import android.os.Message;

final class FinishHandler extends Handler {

    final SettingCustomer customer;

    FinishHandler(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // If activity is null, the message is ignored.
        if (this.customer.activity != null) {
            this.customer.activity.finish();
        }

    }
}
