/*
 * Keeps the seek bar's value as a one-based number in progress, so bar position 0 gives 1.
 * Starting a touch logs a tracking event and reads the bar.
 */
package com.obletec.bplusc.reader;

import android.widget.SeekBar;

class FontSpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PaperTTSMoreView view;
    int progress;

    FontSpeedSeekListener(final PaperTTSMoreView view) {
        this.view = view;
        progress = 0;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Changes made by code rather than by the user leave progress as it was.
            this.progress = progress + 1;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        view.trackEvent("book_readA_flipSpeed", "");
        progress = seekBar.getProgress() + 1;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (null != view.ttsCallback) {
            PaperTTSCallback callback = view.ttsCallback;
        }
    }
}
