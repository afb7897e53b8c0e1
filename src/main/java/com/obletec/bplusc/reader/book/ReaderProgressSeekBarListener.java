/*
 * Links the reading-progress seek bar to its progress view. Dragging stores the percentage, shows
 * it in a popup and asks the callback to refresh. Releasing sends the final percentage as a page
 * change.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

final class ReaderProgressSeekBarListener implements
		SeekBar.OnSeekBarChangeListener {
	final ReaderProgressView progressView;

	ReaderProgressSeekBarListener(
			ReaderProgressView progressView) {
		super();
		this.progressView = progressView;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar,
			int progress, boolean fromUser) {
		if (fromUser) {
			// Errors during a drag are swallowed, so a failing popup or callback does not
			// interrupt the gesture.
			try {
				this.progressView.lastProgress = progress;
				this.progressView.showProgressPopup(""
						+ progressView.lastProgress + "%");
				if (this.progressView.callback != null)
					progressView.callback.onRefresh();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Starting a drag reports the action under its own key and clears the view's selected
		// state.
		ReaderProgressView.handleChapterAction(this.progressView, "book_pro_flipProBar", "");
		this.progressView.setSelected(false);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		try {
			this.progressView.lastProgress = seekBar.getProgress();
			// Negative positions are raised to 0 before they are shown and sent.
			this.progressView.lastProgress = this.progressView.lastProgress <= 0 ? 0
					: this.progressView.lastProgress;
	        this.progressView.showProgressPopup("" + progressView.lastProgress+"%");
			if (this.progressView.callback != null)
				this.progressView.callback.onPageChanged(progressView.lastProgress);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
