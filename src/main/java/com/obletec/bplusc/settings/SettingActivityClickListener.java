/*
 * Click handler whose click exits the whole app through the LocalMainActivity instance; the
 * SettingActivity it holds plays no part in onClick.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;

final class SettingActivityClickListener 
    implements View.OnClickListener {
    SettingActivityClickListener(final SettingActivity settingActivity) {
        super();
        this.activity = settingActivity;
    }

    public final void onClick(final View v) {
        LocalMainActivity.getInstance().exitApp();
    }

    final SettingActivity activity;
}
