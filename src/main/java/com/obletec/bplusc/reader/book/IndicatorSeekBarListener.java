/*
 * Keeps the indicator bar in step with seek bar drags. User moves update currentProgress and the
 * preview. Releasing the bar commits the final value to seekListener and stops speech while
 * reading aloud. When silent is set, every percentage text and hint update is skipped.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.SeekBar;

import com.obletec.bplusc.settings.ScreenSettingsHelper;

/**
 * 进度条监听
 * 
 */
final class IndicatorSeekBarListener implements
		SeekBar.OnSeekBarChangeListener {

	private final BookScrollableIndicatorBar bar;
	private final boolean silent;

	IndicatorSeekBarListener(BookScrollableIndicatorBar scrollableIndicatorBar,
			boolean silent) {
		bar = scrollableIndicatorBar;
		this.silent = silent;
	}

	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		// Progress set from code does not change currentProgress or the text.
		if (fromUser) {
			bar.currentProgress = progress;
			bar.updateProgress(progress);
			if (!silent) {
				bar.progressText.setText(String.valueOf(progress) + "%");
				bar.updateProgressHint(String.valueOf(progress) + "%");
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
		// 进度条拖拽
        bar.startTrackOnEvent("book_pro_flipProBar", "");
		if (!silent) {
			bar.progressText.setVisibility(View.VISIBLE);
		}
		bar.setSelected(false);
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
		// The final value comes from the seek bar itself. For example, releasing at 42 shows "42%"
		// and calls onSeek(0, 42).
		bar.currentProgress = seekBar.getProgress();
		if (!silent) {
			bar.progressText.setText(String.valueOf(bar.currentProgress) + "%");
			bar.progressText.setVisibility(View.GONE);
			bar.updateProgressHint(String.valueOf(bar.currentProgress) + "%");
		}
		if (null != bar.seekListener) {
			bar.seekListener.onSeek(0, bar.currentProgress);
		}
		
		// Seeking while reading aloud stops synthesis and drops keep-awake.
		if(bar.isReadingAloud){
			// 停止语音合成
			bar.stopSpeechSynthesis();	
			ScreenSettingsHelper.applyKeepAwake(false);
		}

	}
}
