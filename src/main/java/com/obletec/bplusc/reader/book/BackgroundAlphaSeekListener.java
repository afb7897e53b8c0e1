/*
 * Drives the eye-protection colours from a seek bar whose progress is kept in the activity's
 * brightnessSavedValue. Each change updates that field and its percent label, and combines it with
 * blueFilterLevel, which ScreenLightSeekListener maintains for the other bar. Releasing the thumb
 * persists the theme flag and both stored values through AppPrefs.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;

final class BackgroundAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderSettingMoreActivity settingActivity;

    BackgroundAlphaSeekListener(ReaderSettingMoreActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        AppPrefs.setEyeProtectionTheme(settingActivity.eyeProtectSaved);
        AppPrefs.setEyeProtectionBrightness(settingActivity.brightnessSavedValue);
        AppPrefs.setEyeProtectionColorAlpha(settingActivity.blueFilterSaved);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        settingActivity.brightnessSavedValue = progress;
        settingActivity.brightnessPercent.setText(progress + "%");

        // A user drag, or any change while the theme is on, has ColorMaskOverlay apply both values
        // and ticks the check box. A programmatic change with the theme off only derives an alpha
        // and persists it at once.
        if (fromUser || AppPrefs.isEyeProtectionTheme()) {
            settingActivity.blueFilterSaved = ColorMaskOverlay.getInstance().applyColorsSwapped(progress,
                    settingActivity.blueFilterLevel);
            ReaderSettingMoreActivity.markEyeProtectSaved(settingActivity);
            settingActivity.eyeProtectCheckBox.setChecked(true);
        } else {
            ColorMaskOverlay.getInstance();
            settingActivity.blueFilterSaved = ColorMaskOverlay.alphaOf(progress);
            AppPrefs.setEyeProtectionColorAlpha(settingActivity.blueFilterSaved);
        }
    }
}
