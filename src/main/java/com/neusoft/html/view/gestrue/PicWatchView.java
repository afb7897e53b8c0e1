/*
 * Keeps one transform, scale plus a translation of the bitmap's top-left corner, and draws the
 * bitmap through it on a black background. animateTo records a start and an end and either jumps
 * to the end or lets onDraw interpolate over ANIMATION_TIME, drawing again each frame. finish sets
 * closing, so the close animation ends in dismiss, which hides the view and tells the observer
 * once. Touches change the transform directly, and a tap toggles the note through the observer.
 */
package com.neusoft.html.view.gestrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture of the page enlarged. It grows from where the picture sits on the page (zoomOut)
 * to fit the screen; dragging moves it, two fingers zoom it, a tap shows or hides its note, and
 * back (or finish) shrinks it to its place on the page and closes the viewer.
 */
public class PicWatchView extends View {

	/**
	 * Length of each animation in milliseconds, measured with SystemClock.uptimeMillis.
	 */
	private static final long ANIMATION_TIME = 300;

	private final Bitmap bitmap;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	private GestrueViewObserver observer;

	/** Where the picture sits on the page, and its scale there. */
	private final float pageX;

	private final float pageY;

	private final float pageScale;

	/** The current scale and translation. */
	private float scale;

	private float transX;

	private float transY;

	/** The running animation: from, to and start time. */
	private float fromScale, toScale, fromX, toX, fromY, toY;

	/**
	 * -1 means no animation is running; onDraw interpolates only while it is 0 or more.
	 */
	private long animStart = -1;

	/**
	 * Set by finish; it makes touches and further finish calls do nothing, and lets the end of
	 * drawing dismiss the viewer.
	 */
	private boolean closing = false;

	private boolean noteShown = false;

	private float lastX, lastY, downX, downY;

	/**
	 * Finger distance at the last pinch step; -1 until a second finger lands, so a one-finger move
	 * never scales.
	 */
	private float lastSpan = -1;

	/**
	 * Becomes true once the finger strays more than 10 px from where it went down, or a second
	 * finger lands; an up without it counts as a tap.
	 */
	private boolean moved = false;

	public PicWatchView(Context context, Bitmap bitmap, int left, int top, float scale) {
		super(context);
		this.bitmap = bitmap;
		this.pageX = left;
		this.pageY = top;
		this.pageScale = scale;
		// The transform starts at the page values, so a frame drawn before zoomOut shows the
		// picture where it sits on the page.
		this.scale = scale;
		this.transX = left;
		this.transY = top;
		setClickable(true);
		setFocusable(true);
	}

	public void registGestrueViewObserver(GestrueViewObserver observer) {
		this.observer = observer;
	}

	/**
	 * Grows the picture from startScale at (startX, startY) to endScale at (endX, endY), animated
	 * when animate is set.
	 */
	public void zoomOut(float startScale, float endScale, float startX, float startY, float endX,
			float endY, int delay, boolean animate) {
		// Cleared so the end of this growing animation does not dismiss the viewer.
		closing = false;
		animateTo(startScale, endScale, startX, endX, startY, endY, animate);
	}

	/**
	 * With animate it jumps to the start values and stamps the start time, leaving onDraw to move
	 * to the end; without it jumps to the end and, when closing, dismisses at once.
	 */
	private void animateTo(float s0, float s1, float x0, float x1, float y0, float y1,
			boolean animate) {
		fromScale = s0;
		toScale = s1;
		fromX = x0;
		toX = x1;
		fromY = y0;
		toY = y1;
		if (animate) {
			animStart = SystemClock.uptimeMillis();
			scale = s0;
			transX = x0;
			transY = y0;
		} else {
			animStart = -1;
			scale = s1;
			transX = x1;
			transY = y1;
			if (closing) {
				dismiss();
			}
		}
		invalidate();
	}

	/**
	 * Shrinks the picture back to its place on the page, then closes the viewer.
	 */
	public void finish() {
		if (closing) {
			return;
		}
		closing = true;
		if (noteShown && observer != null) {
			observer.disImgNote();
			noteShown = false;
		}
		// Starts from the current transform, which dragging or pinching may have changed, and ends
		// at the page values given at construction.
		animateTo(scale, pageScale, transX, pageX, transY, pageY, true);
	}

	/**
	 * Closes the viewer at once.
	 */
	public void dismiss() {
		animStart = -1;
		setVisibility(View.GONE);
		if (noteShown && observer != null) {
			observer.disImgNote();
			noteShown = false;
		}
		// The observer is cleared before its callback runs, so a dismiss or finish that follows
		// cannot reach it a second time.
		if (observer != null) {
			GestrueViewObserver o = observer;
			observer = null;
			o.dismiss();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		if (animStart >= 0) {
			// With 150 ms gone, t is 0.5, and a scale running from 1 to 3 is drawn at 2.
			float t = (SystemClock.uptimeMillis() - animStart) / (float) ANIMATION_TIME;
			if (t >= 1f) {
				t = 1f;
				animStart = -1;
			}
			scale = fromScale + (toScale - fromScale) * t;
			transX = fromX + (toX - fromX) * t;
			transY = fromY + (toY - fromY) * t;
		}
		Matrix m = new Matrix();
		// Scaling then translating puts bitmap pixel (px, py) at (px * scale + transX, py * scale
		// + transY).
		m.postScale(scale, scale);
		m.postTranslate(transX, transY);
		canvas.drawBitmap(bitmap, m, paint);
		if (animStart >= 0) {
			postInvalidateOnAnimation();
		} else if (closing) {
			// Posted so dismiss runs after this draw has returned, not in the middle of it.
			post(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (closing) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			moved = false;
			lastSpan = -1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpan = span(event);
			moved = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Scales about the midpoint of the first two fingers, keeping the picture point under
			// it fixed: with cx 100, transX 50 and factor 2, transX becomes 0, and the point 50 px
			// into the picture is now 100 px in, still under the midpoint.
			if (event.getPointerCount() > 1 && lastSpan > 0) {
				float s = span(event);
				float factor = s / lastSpan;
				float cx = (event.getX(0) + event.getX(1)) / 2;
				float cy = (event.getY(0) + event.getY(1)) / 2;
				transX = cx - (cx - transX) * factor;
				transY = cy - (cy - transY) * factor;
				scale *= factor;
				lastSpan = s;
			} else {
				// dx and dy are measured from the previous event, so dragging follows the finger
				// even before the 10 px tap threshold is passed.
				float dx = event.getX() - lastX;
				float dy = event.getY() - lastY;
				if (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10) {
					moved = true;
				}
				transX += dx;
				transY += dy;
			}
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The lifting finger's index is getActionIndex; lastX and lastY move to the other
			// finger so the next one-finger move does not jump.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && observer != null) {
				if (noteShown) {
					observer.disImgNote();
				} else {
					observer.showImgNote();
				}
				noteShown = !noteShown;
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Distance between pointers 0 and 1; it is reached only when a second pointer exists, on
	 * pointer down or on a move that checked the count.
	 */
	private static float span(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up, but finish runs only on up, so one press closes
		// the viewer once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
