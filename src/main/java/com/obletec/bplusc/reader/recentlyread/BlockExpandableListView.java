package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The expandable list of the notes screen, inflated from its layout.
 */
public class BlockExpandableListView extends ExpandableListView {

    public BlockExpandableListView(Context context) {
        super(context);
    }

    public BlockExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
