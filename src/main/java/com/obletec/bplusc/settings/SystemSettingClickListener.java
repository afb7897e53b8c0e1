/*
 * Clicking the system settings row starts SystemSettingPage with an explicit intent built from the
 * customer's context.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

/**
 * 设置页“系统设置”一行：打开系统设置页
 */
final class SystemSettingClickListener implements View.OnClickListener {

    final SettingCustomer customer;

    SystemSettingClickListener(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }

    @Override
    public void onClick(View v) {
        this.customer.context.startActivity(new Intent(this.customer.context, SystemSettingPage.class));
    }
}
