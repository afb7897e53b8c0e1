/*
 * Maps the checked screen-timeout radio button to milliseconds and applies it through
 * applyScreenOffTimeout on the settings activity.
 */
package com.obletec.bplusc.reader.book;

import android.widget.RadioGroup;

import com.obletec.bplusc.account.AppPrefs;
import com.evnoto.client.R;

final class ScreenBrightnessChangeListener implements RadioGroup.OnCheckedChangeListener {
    final ReaderSettingMoreActivity settingActivity;

    ScreenBrightnessChangeListener(ReaderSettingMoreActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Screen-on timeout in milliseconds
        int timeout = AppPrefs.getScreenOffTimeout();
        // An unknown id keeps the stored timeout, so the call below re-applies the current value.
        switch (checkedId) {
            case R.id.reader_setting_bright1_btn:
                // Integer.MAX_VALUE ms is about 24.8 days, the longest timeout an int can hold.
                timeout = Integer.MAX_VALUE;
                break;
            case R.id.reader_setting_bright2_btn:
                // 60000 ms is one minute; the next buttons give 3, 5 and 10 minutes.
                timeout = 60000;
                break;
            case R.id.reader_setting_bright3_btn:
                timeout = 180000;
                break;
            case R.id.reader_setting_bright4_btn:
                timeout = 300000;
                break;
            case R.id.reader_setting_bright5_btn:
                timeout = 600000;
                break;
            default:
                break;
        }
        ReaderSettingMoreActivity.applyScreenOffTimeout(settingActivity, timeout);
    }
}
