/*
 * Stores 60 * 1000 = 60000 ms as the page's timeout and marks the one-minute radio as checked.
 * Only then does it call applyScreenOffTimeout, which reads the new value, and it dismisses the
 * popup last.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

/**
 * Sets the 1-minute screen-off timeout from the dialog, applies it and closes the dialog.
 */
final class ScreenItemTwoClickListener implements View.OnClickListener {
    final SystemSettingPage page;

    ScreenItemTwoClickListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {
        this.page.screenOffTimeout = 60 * 1000;
        this.page.screenRadioOneMinute.setBackgroundDrawable(ThemeResources
                .getDrawable(R.drawable.setting_radio_button_checked));
        // Must follow the assignment above, otherwise the previous timeout would be applied.
        this.page.applyScreenOffTimeout();
        this.page.resultPopup.dismiss();
    }
}
