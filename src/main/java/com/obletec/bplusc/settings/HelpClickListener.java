/*
 * Opens HelpMainPage from the customer's context. No tracking event and no login check happen
 * first.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.help.HelpMainPage;

final class HelpClickListener implements View.OnClickListener {

    final SettingCustomer customer;

    HelpClickListener(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.customer.context, HelpMainPage.class);
        this.customer.context.startActivity(intent);
    }

}
