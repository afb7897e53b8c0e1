/*
 * Listens to a ScrollableIndicatorBar's seek bar and writes straight into that bar's fields. While
 * the user drags, each progress value becomes a page number and the indicator is updated. When a
 * touch starts, an analytics event is recorded, chosen by content type. When it ends, the page
 * goes back to the bar, the raw progress can be reported through the seek callback, and with
 * useToggle set, night mode is updated and keep-awake is turned off.
 */
package com.obletec.bplusc.reader.widget;

import android.widget.SeekBar;

import com.obletec.bplusc.settings.ScreenSettingsHelper;
import com.obletec.bplusc.util.Logger;

final class IndicatorSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ScrollableIndicatorBar bar;
    final boolean reportProgress;

    IndicatorSeekListener(ScrollableIndicatorBar sIndicatorBar, boolean reportProgress) {
        this.bar = sIndicatorBar;
        this.reportProgress = reportProgress;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made by code are ignored, so only a user's drag moves the page.
        if (fromUser) {
            // Maps progress to a 1-based page. With pageCount 10 and maxProgress 100, progress 45
            // gives 450/100+1 = 5, while progress 100 gives 11, which the next check clamps to 10.
            this.bar.pageNum = (this.bar.pageCount * progress) / this.bar.maxProgress + 1;
            if (this.bar.pageNum > this.bar.pageCount) {
                this.bar.pageNum = this.bar.pageCount;
            }
            this.bar.updateIndicator(progress);
            this.bar.progress = progress;
            Logger.error("ComicReader", "page in change is " + this.bar.pageNum);
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        Logger.error("ComicReader", "into ScrollableIndicatorBar onStartTrackingTouch() ");
        if (this.bar.contentType != null && this.bar.contentType.equalsIgnoreCase("3")) {
            this.bar.recordEvent("magz_pro_flipProBar", "");
        } else if (this.bar.contentType != null && this.bar.contentType.equalsIgnoreCase("2")) {
            this.bar.recordEvent("comi_pro_flipProBar", "");
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Logger.error("ComicReader", "into ScrollableIndicatorBar onStopTrackingTouch() ");
        this.bar.setProgressFraction(this.bar.pageNum, false);
        if (this.reportProgress && this.bar.seekCallback != null) {
            this.bar.seekCallback.onSeek(0, seekBar.getProgress());
        }
        if (this.bar.useToggle) {
            this.bar.updateNightMode(false);
            ScreenSettingsHelper.applyKeepAwake(false);
        }
    }
}
