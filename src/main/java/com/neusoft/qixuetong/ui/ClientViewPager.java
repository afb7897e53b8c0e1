/*
 * A view pager that never intercepts touches from its children while the static swipeEnabled flag
 * is false, switching swiping off for every instance at once.
 */
package com.neusoft.qixuetong.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 用户wrap viewpager，使得滑动由用户可控制禁用\启用。
 */
public class ClientViewPager extends ViewPager {
    public static boolean swipeEnabled = true;

    public ClientViewPager(Context context, AttributeSet attr) {
		super(context, attr);
	}
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if( !swipeEnabled )
    		return false;
    	return super.onInterceptTouchEvent(ev);    	
    }
}
