/*
 * Tracks the reading-speed seek bar and reports the chosen value once a drag ends. The stored
 * value is the bar progress plus one, so progress 0 is reported as 1.
 */
package com.obletec.bplusc.reader;

import android.widget.SeekBar;

final class SpeedSeekBarListener
        implements SeekBar.OnSeekBarChangeListener
{
    final TtsController reader;
    int progress = 0;

    SpeedSeekBarListener(TtsController reader)
    {
        this.reader = reader;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser)
    {
        if (fromUser)
            this.progress = (progress + 1);
    }

    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        this.reader.recordEvent("book_readA_flipSpeed", "");
        this.progress = (1 + seekBar.getProgress());
    }

    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        // Only the end of a drag notifies timerListener, not each intermediate change.
        if (this.reader.timerListener != null)
            this.reader.timerListener.onSpeedChanged(this.progress);
    }
}
