/*
 * Turns user drags on the brightness seek bar into a brightness level for the light-setting view's
 * callback, and switches off automatic brightness as soon as a drag starts.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Last level sent, which is the bar position plus 30; it stays 0 until the user moves the bar.
     */
    int progress;
    final ReaderLightSettingView lightView;

    BrightnessSeekBarListener(ReaderLightSettingView lightView) {
        this.lightView = lightView;
        this.progress = 0;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Bar position 0 becomes 30 and 50 becomes 80, so the callback gets a value offset
            // above the bar's own range.
            this.progress = (progress + 30);
            if (this.lightView.callback != null)
                this.lightView.callback.onPageChanged(0, this.progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        ReaderLightSettingView.disableAutoBrightness(this.lightView);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
