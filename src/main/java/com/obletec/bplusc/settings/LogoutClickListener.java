/*
 * Marks LoginActivity.fromSettings and starts the login activity. It then posts message 0 to
 * storageHandler with a 1000 ms delay.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginManager;

final class LogoutClickListener implements View.OnClickListener {

    final SettingCustomer customer;

    LogoutClickListener(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }

    @Override
    public void onClick(View v) {
        // The static flag is set before startLoginActivity, so it is already true when that call
        // runs.
        LoginActivity.fromSettings = true;
        LoginManager.startLoginActivity(this.customer.context, null);
        this.customer.storageHandler.sendEmptyMessageDelayed(0, 1000);
    }
}
