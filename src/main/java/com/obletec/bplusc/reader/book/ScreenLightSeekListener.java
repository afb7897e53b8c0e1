/*
 * Drives eye-protection colours from a seek bar whose progress is kept in the activity's
 * blueFilterLevel. It mirrors BackgroundAlphaSeekListener with the roles swapped. Each change
 * updates the level and its percent label, and derives brightnessSaved from this level and the
 * other bar's brightnessSavedValue. Releasing the thumb persists the theme flag, the level and the
 * colour.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;

final class ScreenLightSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderSettingMoreActivity settingActivity;

    ScreenLightSeekListener(ReaderSettingMoreActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        AppPrefs.setEyeProtectionTheme(settingActivity.eyeProtectSaved);
        AppPrefs.setEyeProtectionBlueFilter(settingActivity.blueFilterLevel);
        AppPrefs.setEyeProtectionColorColor(settingActivity.brightnessSaved);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        settingActivity.blueFilterLevel = progress;
        settingActivity.blueFilterPercent.setText(progress + "%");

        // While the user drags or the theme is on, ColorMaskOverlay applies both values and the
        // check box is ticked. A programmatic change with the theme off only derives a darkened
        // colour and persists it immediately.
        if (fromUser || AppPrefs.isEyeProtectionTheme()) {
            settingActivity.brightnessSaved = ColorMaskOverlay.getInstance()
                    .applyColors(progress, settingActivity.brightnessSavedValue);
            settingActivity.eyeProtectCheckBox.setChecked(true);
            ReaderSettingMoreActivity.markEyeProtectSaved(settingActivity);
        } else {
            ColorMaskOverlay.getInstance();
            settingActivity.brightnessSaved = ColorMaskOverlay.darkenColor(progress);
            AppPrefs.setEyeProtectionColorAlpha(settingActivity.brightnessSaved);
        }
    }
}
