/*
 * Stores Integer.MAX_VALUE as the page's timeout and marks the never-off radio as checked. Only
 * then does it call applyScreenOffTimeout, which reads the new value, and it dismisses the popup
 * last.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

/**
 * Sets the never-off screen timeout from the dialog, applies it and closes the dialog.
 */
final class ScreenItemOneClickListener implements View.OnClickListener {
    final SystemSettingPage page;

    ScreenItemOneClickListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {
        this.page.screenOffTimeout = Integer.MAX_VALUE;
        this.page.screenRadioNever.setBackgroundDrawable(ThemeResources
                .getDrawable(R.drawable.setting_radio_button_checked));
        // Must follow the assignment above, otherwise the previous timeout would be applied.
        this.page.applyScreenOffTimeout();
        this.page.resultPopup.dismiss();
    }
}
