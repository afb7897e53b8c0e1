/*
 * Follows the blue-filter seek bar on the eye-protection page. Every progress change updates the
 * page's percentage, its label and its colour mode, and releasing the thumb persists both values.
 * The page object is shared state that the brightness listener and the defaults button also write,
 * so whichever runs last decides what gets saved.
 */
package com.obletec.bplusc.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;

/**
 * 护眼：蓝光过滤强度（0-100）
 */
final class BlueFilterSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final EyeProtectionSettingPage page;
    final TextView percentText;

    BlueFilterSeekBarListener(EyeProtectionSettingPage page, TextView percentText) {
        this.page = page;
        this.percentText = percentText;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        page.blueFilterPercent = progress;
        percentText.setText(progress + "%");
        // With eye protection on, the shared overlay is recomputed live from this progress and the
        // current brightness. Otherwise the static darkenColor derives the colour value from the
        // progress alone.
        if (page.eyeProtectionEnabled) {
            page.blueFilterMode = ColorMaskOverlay.getInstance().applyColors(progress, page.brightnessPercent);
        } else {
            page.blueFilterMode = ColorMaskOverlay.darkenColor(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saving only on release avoids a preference commit for every drag step. What gets stored
        // is whatever the last onProgressChanged left on the page.
        AppPrefs.setEyeProtectionBlueFilter(page.blueFilterPercent);
        AppPrefs.setEyeProtectionColorColor(page.blueFilterMode);
        AppPrefs.commit();
    }
}
