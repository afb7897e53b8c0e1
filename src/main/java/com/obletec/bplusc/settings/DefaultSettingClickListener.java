/*
 * Resets the eye-protection seek bars to 40 and 30, then saves the four values the seek bar
 * listeners left on the page and commits once.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;

/**
 * 护眼：恢复默认强度（蓝光 40%，亮度 30%）
 */
final class DefaultSettingClickListener implements View.OnClickListener {
    final EyeProtectionSettingPage page;

    DefaultSettingClickListener(EyeProtectionSettingPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // setProgress runs the seek bar listeners, which update the page and the overlay
        page.blueFilterSeekBar.setProgress(40);
        page.brightnessSeekBar.setProgress(30);
        // These reads must come after both setProgress calls, because only the listeners write
        // these fields. If a bar already sits at its target value, Android does not call its
        // listener, and the field keeps the value it already had.
        AppPrefs.setEyeProtectionBlueFilter(page.blueFilterPercent);
        AppPrefs.setEyeProtectionColorColor(page.blueFilterMode);
        AppPrefs.setEyeProtectionBrightness(page.brightnessPercent);
        AppPrefs.setEyeProtectionColorAlpha(page.brightnessMode);
        AppPrefs.commit();
    }
}
