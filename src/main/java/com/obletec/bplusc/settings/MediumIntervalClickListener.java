/*
 * Handles the middle choice in the screen-off timeout popup. It marks the fourth radio button,
 * applies the timeout and dismisses the popup.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

final class MediumIntervalClickListener implements View.OnClickListener {

    final SystemSettingPage page;

    MediumIntervalClickListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {
        // 5 * 60 * 1000 = 300000 ms, which is five minutes. It is stored before
        // applyScreenOffTimeout runs.
        this.page.screenOffTimeout = 5 * 60 * 1000;
        this.page.screenRadioFourth.setBackgroundDrawable(ThemeResources
                .getDrawable(R.drawable.setting_radio_button_checked));
        this.page.applyScreenOffTimeout();
        this.page.resultPopup.dismiss();
    }
}
