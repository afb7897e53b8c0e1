/*
 * Decides whether a touch may flip pages: the toolbar view never flips, and the flip widget is
 * blocked while the toolbar shows or the voice panel or settings view is shown; any other view
 * passes.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.neusoft.reader.ui.pageflip.PageFlipHandler;

final class ReaderTouchFilter implements PageFlipHandler {
	final LocalBookReader reader;

	ReaderTouchFilter(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public boolean canFlip(View v) {
		boolean passTouch = true;
		if (v == this.reader.pageFlipWidget) {
			if ((this.reader.toolsBar != null && !this.reader.toolsBar.isHidden())
					|| (this.reader.toolsBar != null && this.reader.toolsBar.isShown())) {
				passTouch = false;
			} else if ((this.reader.ttsController != null && this.reader.ttsController.isShown())
					|| (this.reader.displaySettingView != null && this.reader.displaySettingView.isShown())) {
				passTouch = false;
			}
		} else if (v == this.reader.toolsBar) {
			passTouch = false;
		}
		return passTouch;
	}
}
