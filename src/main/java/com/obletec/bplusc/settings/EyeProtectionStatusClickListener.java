/*
 * Toggles eye protection. It flips the page flag, persists the flag with an immediate commit, then
 * switches the shared overlay and the status button's background to match.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

/**
 * 护眼模式开关
 */
final class EyeProtectionStatusClickListener implements View.OnClickListener {
    final EyeProtectionSettingPage page;

    EyeProtectionStatusClickListener(EyeProtectionSettingPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Flipped first because the saved preference and the branch below both use the new value.
        // The seek bar listeners read this same field to decide whether to update the overlay
        // live.
        page.eyeProtectionEnabled = !page.eyeProtectionEnabled;
        AppPrefs.setEyeProtectionTheme(page.eyeProtectionEnabled);
        AppPrefs.commit();
        if (page.eyeProtectionEnabled) {
            ColorMaskOverlay.getInstance().showDarkMask();
            page.eyeProtectionStatusView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.open_button));
        } else {
            ColorMaskOverlay.getInstance().applyNightMode();
            page.eyeProtectionStatusView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.offline_close_background));
        }
    }
}
