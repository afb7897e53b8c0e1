/*
 * Follows the brightness seek bar on the eye-protection page. Every progress change updates the
 * page's percentage, its label and its alpha mode, and releasing the thumb persists both. The page
 * fields are shared with the blue-filter listener and the defaults button, and this listener reads
 * the blue-filter percent when it recomputes the overlay.
 */
package com.obletec.bplusc.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;

/**
 * 护眼：亮度遮罩强度（0-100）
 */
final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final EyeProtectionSettingPage page;
    final TextView percentText;

    BrightnessSeekBarListener(EyeProtectionSettingPage page, TextView percentText) {
        this.page = page;
        this.percentText = percentText;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        page.brightnessPercent = progress;
        percentText.setText(progress + "%");
        // The argument order is the reverse of the blue-filter listener's: brightness comes first,
        // then the blue-filter percent, through applyColorsSwapped. Otherwise the static alphaOf
        // derives the value from the progress alone.
        if (page.eyeProtectionEnabled) {
            page.brightnessMode = ColorMaskOverlay.getInstance().applyColorsSwapped(progress, page.blueFilterPercent);
        } else {
            page.brightnessMode = ColorMaskOverlay.alphaOf(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The value is persisted only when the user lets go, so intermediate drag positions are
        // never written.
        AppPrefs.setEyeProtectionBrightness(page.brightnessPercent);
        AppPrefs.setEyeProtectionColorAlpha(page.brightnessMode);
        AppPrefs.commit();
    }
}
