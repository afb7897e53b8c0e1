/*
 * Receives broadcasts for the settings screen. The authentication-success action makes the shared
 * SettingCustomer reload its settings.
 */
package com.obletec.bplusc.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AuthReceiver extends BroadcastReceiver {

    final SettingCustomer customer;

    AuthReceiver(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("AUTHENTICATE_SUCCESScom.evnoto.client".equals(intent.getAction())) {
            this.customer.reloadSettings();
        }
        else if ("NOTIFY_FONTLEVEL_CHANGED_NEWSPAPER_ETcom.evnoto.client".equals(intent.getAction())) {
            // getIntExtra returns -1 when the extra is absent. The check for that value has an
            // empty body, so neither outcome changes state here.
            int fontLevel = intent.getIntExtra("fontLevel", -1);
            if (fontLevel == -1) {
            }
        }
    }
}
