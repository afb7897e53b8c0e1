/*
 * Rotates a horizontal ViewPager into a vertical one. Touches given to the pager are remapped so
 * vertical drags read as horizontal ones, and the page transformer cancels each page's horizontal
 * slide and moves it vertically instead. The current item is saved and restored through
 * SavedState.
 */
package com.neusoft.qixuetong.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages up and down: touches are turned by 90 degrees before the pager sees them,
 * and each page is moved so it slides in vertically.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		super(context);
		init();
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The true argument draws pages in reverse order; over-scroll effects are switched off
		// because they would glow on the horizontal edges.
		setPageTransformer(true, new VerticalTransformer());
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	private static final class VerticalTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			// Pages more than one page away are made invisible.
			if (position < -1 || position > 1) {
				page.setAlpha(0);
			} else {
				page.setAlpha(1);
				// ViewPager slides a page sideways by width * position; the X translation cancels
				// that, and the Y translation moves it by height * position instead, so at 0.5 the
				// page sits half a height below.
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(page.getHeight() * position);
			}
		}
	}

	/**
	 * Maps x onto y and y onto x, scaled by the view's sides, changing the event in place; with no
	 * size yet it does nothing. For 400 by 800, (100, 400) becomes (200, 200), and mapping again
	 * gives (100, 400) back.
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		if (width > 0 && height > 0) {
			float newX = (ev.getY() / height) * width;
			float newY = (ev.getX() / width) * height;
			ev.setLocation(newX, newY);
		}
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// The second swap restores the original coordinates, so child views that get the event
		// when the pager does not intercept see true positions.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// The superclass state is wrapped so the pager's own state is kept alongside the position.
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.position = getCurrentItem();
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// State saved by another class is passed to the superclass untouched.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// The page is set without animation, so restoring does not scroll through pages.
		setCurrentItem(ss.position, false);
	}

	/**
	 * The page the pager was on, kept over a configuration change.
	 */
	public static class SavedState extends View.BaseSavedState {

		int position;

		public static final Parcelable.Creator CREATOR = ParcelableCompat
				.newCreator(new SavedStateCreator());

		SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Reads position after the superclass fields, in the same order writeToParcel writes them.
		 */
		SavedState(Parcel in, ClassLoader loader) {
			super(in);
			position = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
		}
	}
}
