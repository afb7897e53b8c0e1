/*
 * Handler that sets the visibility of the TabViewPager's left and right masks from each message's
 * what code.
 */
package com.neusoft.qixuetong.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MaskVisibilityHandler extends Handler {

	final TabViewPager pager;

	/**
	 * The no-argument Handler constructor binds to the creating thread's Looper, so this must be
	 * built on a thread that has one.
	 */
	MaskVisibilityHandler(TabViewPager viewPager) {
		super();
		pager = viewPager;
	}

    @Override
    public final void handleMessage(Message msg) {
    	// Code 3 shows both masks, 1 shows only the left one, and any other code shows only the
    	// right one.
    	if(msg.what == 3){
    		pager.leftMask.setVisibility(View.VISIBLE);
    		pager.rightMask.setVisibility(View.VISIBLE);
    	}else if (msg.what == 1){
    		pager.leftMask.setVisibility(View.VISIBLE);
    		pager.rightMask.setVisibility(View.GONE);
    	} else{
    		pager.leftMask.setVisibility(View.GONE);
    		pager.rightMask.setVisibility(View.VISIBLE);
    	}
    }
    
}
