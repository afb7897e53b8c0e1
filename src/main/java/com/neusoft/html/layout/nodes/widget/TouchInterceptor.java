package com.neusoft.html.layout.nodes.widget;

import android.view.MotionEvent;

/**
 * A widget on a page that may take a touch before the page handles it.
 */
public interface TouchInterceptor {

	/**
	 * True when the widget took the event.
	 */
	boolean intercept(MotionEvent event);
}
