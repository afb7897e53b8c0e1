/*
 * Handles the shortest choice in the screen-off timeout popup. It marks the three-minute radio
 * button, applies the timeout and dismisses the popup.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

final class ShortIntervalClickListener implements View.OnClickListener {

    final SystemSettingPage page;

    ShortIntervalClickListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {
        // 3 * 60 * 1000 = 180000 ms, which is three minutes. It is stored before
        // applyScreenOffTimeout runs.
        this.page.screenOffTimeout = 3 * 60 * 1000;
        this.page.screenRadioThreeMinute.setBackgroundDrawable(ThemeResources
                .getDrawable(R.drawable.setting_radio_button_checked));
        this.page.applyScreenOffTimeout();
        this.page.resultPopup.dismiss();
    }

}
