/*
 * ListView meant to sit inside a ScrollView. Once setParentScrollView has been called, a touch
 * gesture that starts on the list stops the parent from intercepting, so drags scroll the list
 * rather than the page.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 放在 ScrollView 中的文件夹列表：触摸列表时父 ScrollView 不拦截滑动
 */
public class MyListView extends ListView {
    private ScrollView parentScrollView;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setParentScrollView(ScrollView scrollView) {
        this.parentScrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (parentScrollView != null) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // The request lasts for the whole gesture, until ACTION_UP or ACTION_CANCEL resets
                // it below.
                parentScrollView.requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                parentScrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        // Only the parent's interception changes; the list still makes its own decision as a plain
        // ListView.
        return super.onInterceptTouchEvent(ev);
    }
}
