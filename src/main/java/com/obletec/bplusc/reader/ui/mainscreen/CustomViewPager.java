/*
 * ViewPager that can be made to ignore all user swipes while still letting pages be changed in
 * code through setCurrentItem.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    /**
     * Only lockSwipe writes this field, so once locked the pager stays locked for its lifetime.
     */
    private boolean swipeLocked = false;

    public CustomViewPager(Context context) {
	super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public final void lockSwipe() {
	swipeLocked = true;
    }

    @Override
    public void scrollTo(int x, int y) {
	super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	if (swipeLocked)
	    return false;
	else
	    return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
	// Returning false here leaves touches to the page's children instead of taking them as a
	// swipe.
	if (swipeLocked)
	    return false;
	else
	    return super.onInterceptTouchEvent(event);
    }

    @Override
    public final void setCurrentItem(int item, boolean smooth) {
	super.setCurrentItem(item, smooth);
    }

    @Override
    public final void setCurrentItem(int item) {
	super.setCurrentItem(item);
    }

}
