/*
 * ListView subclass that adds no behaviour. Its three constructors pass their arguments straight
 * to ListView, so it can be inflated from XML or built in code.
 */
package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 章节列表中的书签、笔记列表
 */
public class BlockListView extends ListView {

    public BlockListView(Context context) {
        super(context);
    }

    public BlockListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
