/*
 * Handles the longest choice in the screen-off timeout popup. It marks the fifth radio button,
 * applies the timeout and dismisses the popup.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

final class LongIntervalClickListener implements View.OnClickListener {

    final SystemSettingPage page;

    LongIntervalClickListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {
        // 10 * 60 * 1000 = 600000 ms, which is ten minutes. It is stored before
        // applyScreenOffTimeout runs.
        this.page.screenOffTimeout = 10 * 60 * 1000;
        this.page.screenRadioFifth.setBackgroundDrawable(ThemeResources
                .getDrawable(R.drawable.setting_radio_button_checked));
        this.page.applyScreenOffTimeout();
        this.page.resultPopup.dismiss();
    }
}
