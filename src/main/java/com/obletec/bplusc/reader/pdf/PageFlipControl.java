/*
 * Splits the reading area into tap regions built from four corner rects and routes single-pointer
 * touches through a GestureDetector whose FlipGestureListener reads those regions back. Callers
 * hand each event to onTouch with an enabled flag; the control stores both for the listener, which
 * reports taps to the PageFlipListener given to setListener. Until setRects runs every region is
 * empty, so no tap matches.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 *控制翻页
 */

public final class PageFlipControl {
	private Rect bottomRegion;
	Rect centerRegion;
	private Rect bottomEdgeRegion;

	private Rect topRegion;
	private final String tag;
	Rect rightRegion;
	Rect leftRegion;
	Rect leftGapRegion;
	Rect rightGapRegion;

	private Rect topLeftRect;
	private Rect topRightRect;
	private Rect bottomLeftRect;
	private Rect bottomRightRect;

	private GestureDetector gestureDetector;
	PageFlipListener listener;
	MotionEvent lastEvent;
	boolean enabled;
	private GestureDetector.OnGestureListener gestureListener;

	/**
	 * The unused byte only sets this constructor apart from the public one, which delegates here.
	 */
	private PageFlipControl(Context context, byte unused) {
		this.tag = "PDFPageFlipControl";
		this.topLeftRect = new Rect(0, 0, 0, 0);
		this.topRightRect = new Rect(0, 0, 0, 0);
		this.bottomLeftRect = new Rect(0, 0, 0, 0);
		this.bottomRightRect = new Rect(0, 0, 0, 0);
		this.leftRegion = new Rect(0, 0, 0, 0);
		this.rightRegion = new Rect(0, 0, 0, 0);
		this.topRegion = new Rect(0, 0, 0, 0);
		this.bottomRegion = new Rect(0, 0, 0, 0);
		this.bottomEdgeRegion = new Rect(0, 0, 0, 0);
		this.leftGapRegion = new Rect(0, 0, 0, 0);
		this.rightGapRegion = new Rect(0, 0, 0, 0);
		this.centerRegion = new Rect(0, 0, 0, 0);

		this.gestureDetector = null;
		this.listener = null;
		this.lastEvent = null;
		this.enabled = true;
		this.gestureListener = new FlipGestureListener(this);
		this.gestureDetector = new GestureDetector(
				context, this.gestureListener);
		this.listener = null;
	}

	public PageFlipControl(Context context) {
		this(context, (byte) 0);
	}

	public final void setListener(PageFlipListener listener) {
		this.listener = listener;
	}

	public final boolean onTouch(MotionEvent motionEvent, boolean enabled) {
		this.lastEvent = motionEvent;
		this.enabled = enabled;
		int pointerCount = motionEvent.getPointerCount();
		// Multi-touch events skip the detector, so pinches produce no flip, but lastEvent and
		// enabled are still updated.
		if (pointerCount <= 1) {
			this.gestureDetector.onTouchEvent(motionEvent);
			switch (MotionEvent.ACTION_MASK & motionEvent.getAction()) {
			}
		}
		return true;
	}

	public final void setRects(Rect topLeft, Rect bottomLeft, Rect topRight, Rect bottomRight) {
		this.topLeftRect = topLeft;
		this.topRightRect = topRight;
		this.bottomLeftRect = bottomLeft;
		this.bottomRightRect = bottomRight;

		// With 100-pixel corners on a 600x800 view, topLeft (0,0,100,100), topRight
		// (500,0,600,100), bottomLeft (0,700,100,800) and bottomRight (500,700,600,800) give a
		// centre of (100,100,500,700).
		this.centerRegion.set(topLeftRect.right, topLeftRect.bottom, topRightRect.left, bottomRightRect.top);
		this.topRegion.set(topLeftRect.left, topLeftRect.top, topRightRect.right, topRightRect.bottom);
		this.bottomRegion.set(bottomLeftRect.left, bottomLeftRect.top, bottomRightRect.right, bottomRightRect.bottom);
		this.bottomEdgeRegion.set(topLeftRect.left, topLeftRect.bottom, bottomRightRect.right, bottomRightRect.bottom);

		// With those corners, the left region is the full-height column (0,0,100,800) and the
		// right region (500,0,600,800).
		this.leftRegion.set(topLeft.left, topLeft.top, bottomLeft.right, bottomLeft.bottom);
		this.rightRegion.set(topRight.left, topRight.top, bottomRight.right, bottomRight.bottom);

		// Here leftGapRegion becomes the top strip (100,0,500,100) and rightGapRegion the bottom
		// strip (100,700,500,800), so taps there count as left and right.
		this.leftGapRegion.set(topLeft.right, topLeft.top, topRight.left, topRight.bottom);
		this.rightGapRegion.set(bottomLeft.right, bottomLeft.top, bottomRight.left, bottomRight.bottom);
	}

	public final void reset() {
		this.topLeftRect = null;
		this.topRightRect = null;
		this.bottomLeftRect = null;
		this.bottomRightRect = null;

		this.leftRegion = null;
		this.rightRegion = null;
		this.topRegion = null;
		this.bottomRegion = null;
		this.bottomEdgeRegion = null;
		this.leftGapRegion = null;
		this.rightGapRegion = null;
	}
}
