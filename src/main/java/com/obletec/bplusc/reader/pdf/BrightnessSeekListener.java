/*
 * While the user drags, passes the seek bar's progress to the activity's brightness setter. Only
 * when the drag ends is the final value clamped and stored as the activity's brightness.
 */
package com.obletec.bplusc.reader.pdf;

import android.widget.SeekBar;

/**
 * Applies the brightness seek bar of the tool bar to the window while it moves.
 */
final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PDFMainActivity activity;

    BrightnessSeekListener(PDFMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            PDFMainActivity.setScreenBrightness(activity, progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Clamps to the range 30 to 255, e.g. progress 10 is stored as 30 and 300 as 255.
        activity.brightness = Math.min(Math.max(seekBar.getProgress(), 30), 255);
    }
}
