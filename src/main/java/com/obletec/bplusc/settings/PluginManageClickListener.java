/*
 * Records a set_plugin_manage tracking event, then opens PluginManagement from the customer's
 * context.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.PluginManagement;

final class PluginManageClickListener implements View.OnClickListener {

    final SettingCustomer customer;

    PluginManageClickListener(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }

    @Override
    public void onClick(View v) {
        // The event id and an empty summary travel through downloadUrl and storageModeName, which
        // are then passed to trackEvent as arguments.
        this.customer.downloadUrl   = "set_plugin_manage";
        this.customer.storageModeName     = "";
        this.customer.trackEvent(this.customer.downloadUrl, this.customer.storageModeName);

        Intent intent = new Intent(this.customer.context, PluginManagement.class);
        this.customer.context.startActivity(intent);
    }
}
