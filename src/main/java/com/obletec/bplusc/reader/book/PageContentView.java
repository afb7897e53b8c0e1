/*
 * Page-flip widget that hosts the reading page and adds getLocation, which reports its top-left
 * corner in window coordinates.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.util.AttributeSet;

import com.neusoft.reader.ui.pageflip.PageFlipWidget;

/**
 * 阅读页面的翻页控件，放在ContentDisplayView中
 */
public class PageContentView extends PageFlipWidget {

    public PageContentView(Context context) {
        super(context);
    }

    public PageContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return 控件在窗口中的位置 {x, y}
     */
    public final int[] getLocation() {
        // A new array is made on each call, so callers may keep or change it.
        int[] location = new int[2];
        getLocationInWindow(location);
        return location;
    }
}
