/*
 * Interprets taps on the reading view: with the settings view showing, a tap outside the slide
 * overlay hides it, and a tap in the center area either opens the voice panel during speech or
 * toggles the toolbar. Scrolls, flings and long presses are not consumed.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obletec.bplusc.util.Logger;

final class ReaderGestureListener implements GestureDetector.OnGestureListener {
	final LocalBookReader reader;

	ReaderGestureListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// Returning true from onDown lets GestureDetector deliver the later onSingleTapUp for this
		// gesture.
		return true;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		boolean handled = false;
		Logger.info("LocalBookReader", "onSingleTapUp()");
		if (this.reader.displaySettingView != null && this.reader.displaySettingView.isShown()) {
			if (this.reader.slideOverlay.isTouchOutside((int) e.getX(), (int) e.getY())) {
				this.reader.slideOverlay.hide();
			}
		} else if (this.reader.pageFlipWidget.isIdle() && this.reader.toolsBar.isHidden()
				&& !this.reader.chapterList.isShown() && this.reader.centerRect != null
				&& this.reader.centerRect.contains((int) e.getX(), (int) e.getY())) {
			// A center tap counts only when no flip is running, the toolbar is hidden, the chapter
			// list is closed and centerRect is set; during unpaused speech with no pending read
			// position it opens the voice panel if hidden.
			if (this.reader.ttsActive && !this.reader.ttsPaused && !this.reader.readPositionPending
					&& this.reader.ttsController != null) {
				if (!this.reader.ttsController.isShown()) {
					this.reader.ttsController.showSelectPanel();
					this.reader.refreshCurrentPage();
				}
			} else {
				// a visible voice panel leaves the tap unhandled
				if (this.reader.ttsController != null && this.reader.ttsController.isShown()) {
					return handled;
				}
				this.reader.toolsBar.toggle();
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
