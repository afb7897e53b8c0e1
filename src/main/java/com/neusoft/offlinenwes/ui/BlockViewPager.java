/*
 * A view pager whose interception a static flag can switch off for every instance; with regionView
 * set it also leaves mostly vertical drags to its children.
 */
package com.neusoft.offlinenwes.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BlockViewPager extends ViewPager {
    private final int slop = 10;
	private float downX;
	private float downY;
	private PagerMarker regionView;
	private static boolean interceptEnabled = true;

    public BlockViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if( !interceptEnabled )
    		return false;
    	if( regionView == null )
    		return super.onInterceptTouchEvent(ev);
    	
    	if( ev.getAction() == MotionEvent.ACTION_DOWN) {
    		downX = ev.getX();
    		downY = ev.getY();
    	}
    	else if( ev.getAction() == MotionEvent.ACTION_MOVE ) {
    		// Offsets are taken from the ACTION_DOWN point, not the previous move; e.g. 4 px
    		// across and 15 px down passes the 10 px slop, so the drag is left to the children.
    		float deltaX = ev.getX() - downX;
    		float deltaY = ev.getY() - downY;
    		float tx = Math.abs(deltaX);
    		float ty = Math.abs(deltaY);
    		
    		// 向左
    		if( deltaX < 0 ) {
    			getChildCount();
    		}
    		Math.abs(deltaX);
    		
    		// 纵向移动超过阈值时不拦截
    		if( ty > tx && ty > slop )
    			return false;
    	}
    	
    	boolean ret = true;
        // If the base interception throws, the exception is swallowed and ret keeps true, so the
        // event is intercepted.
        try{
            ret = super.onInterceptTouchEvent(ev);
        }catch(Exception e){
    	}
        return ret;
    }   
}
