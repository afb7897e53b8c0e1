/*
 * Turns single taps into page-flip events for a PageFlipControl, reading that control's regions,
 * enabled flag, listener and last touch event, which the control sets before passing each event to
 * its detector. A tap in the centre reports 3, one on the right side or its gap 2, and one on the
 * left side or its gap 1.
 */
package com.obletec.bplusc.reader.pdf;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obletec.bplusc.util.Logger;

/**
 *翻页手势监听 处理具体的翻页事件
 */

final class FlipGestureListener implements
		GestureDetector.OnGestureListener {
	private final PageFlipControl outer;

	FlipGestureListener(PageFlipControl pageFlipControl) {
		this.outer = pageFlipControl;
	}

	@Override
	public boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// The flag comes from the latest PageFlipControl.onTouch call, so a tap is ignored when
		// that caller passed false.
		if (outer.enabled) {
			int xPosition = (int) event.getX();
			int yPosition = (int) event.getY();
			// The centre is tested first, so a point lying in both the centre and a side region
			// yields event 3.
			if (outer.centerRegion.contains(xPosition, yPosition)) {
				Logger.info(
						"PDFPageFlipControl",
						"handleOtherEvent()");

				if (outer.listener != null) {
					outer.listener.onPageFlipEvent(3, outer.lastEvent);
				}
			} else if ((outer.rightRegion.contains(xPosition, yPosition)) || (outer.rightGapRegion.contains(xPosition, yPosition))) {
				Logger.info(
						"PDFPageFlipControl", "nextPage()");

				if (outer.listener != null) {
					outer.listener.onPageFlipEvent(2, outer.lastEvent);
				}
			} else if ((outer.leftRegion.contains(xPosition, yPosition)) || (outer.leftGapRegion.contains(xPosition, yPosition))) {
				Logger.info(
						"PDFPageFlipControl", "prePage()");

				if (outer.listener != null) {
					outer.listener.onPageFlipEvent(1, outer.lastEvent);
				}
			}
		}

		// Every callback here returns false; PageFlipControl ignores the detector's result and
		// returns true itself.
		return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}
}
