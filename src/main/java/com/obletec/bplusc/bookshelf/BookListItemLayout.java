/*
 * Builds one shelf row from three inflated BookItemLayout cells, aligned left, centre and right at
 * the bottom of a RelativeLayout with horizontal margins. Above them sits a 50 px decorative
 * strip, added after the cells so it is drawn on top and placed one item height above the row's
 * bottom. Cells receive the listener the row was built with, which is null when the row comes from
 * either XML constructor.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.List;

public class BookListItemLayout extends FrameLayout {
	private ItemSelectionListener listener;

    /**
     * Holds the three BookItemLayout cells in left, centre, right order, indexed 0 to 2.
     */
    public List items;
    
    public BookListItemLayout(Context context, AttributeSet attrs) { // 带参数构造函数
        super(context, attrs);
        initViews();
    }
    
    public BookListItemLayout(Context context, AttributeSet attrs, int defStyle) { // 带参数构造函数
        super(context, attrs, defStyle);
        initViews();
    }
    
    public BookListItemLayout(Context context, ItemSelectionListener handler){
		super(context);
		listener = handler;
		initViews();
	}

    private void initViews() {
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        this.addBookItems();
		ImageView v = new ImageView(this.getContext());
		Drawable back = getResources().getDrawable(R.drawable.bookshelf_item_fg);
		v.setBackgroundDrawable(back);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( LayoutParams.FILL_PARENT, 50); 
        // With bottom gravity, this margin lifts the strip by exactly one item height above the
        // row's bottom edge.
        params.bottomMargin = InstanceHolder.instance.getItemHeight(); 
        params.gravity=Gravity.BOTTOM;  
        this.addView(v,params);
    }
    
    private void addBookItems(){
    	RelativeLayout container = new RelativeLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.leftMargin = InstanceHolder.instance.getHorizontalMargin();
        params.rightMargin = InstanceHolder.instance.getHorizontalMargin();
        this.addView(container, params);
        this.items = new ArrayList();
        // Index 0 aligns left, index 1 centres and every other index (here only 2) aligns right.
        // All three are also aligned to the bottom.
        for (int i = 0; i < 3; ++i) {
            BookItemLayout item = (BookItemLayout) (LayoutInflater.from(getContext()).inflate(R.layout.local_book_item_layout, null));
            RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(
            		InstanceHolder.instance.getColumnWidth(),
                    LayoutParams.WRAP_CONTENT);
            switch (i) {
                case 0: {
                    rparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                }

                case 1: {
                    rparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                }
                default:  {
                    rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                }
            }
            item.setListener(listener);
            items.add(item);
            rparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(item,rparams);
        }
    }
    
    /**
     * Hides the cells from index start to 2. A start of 3 hides none and 0 hides all. Nothing here
     * makes a hidden cell visible again.
     */
    public final void hideItemsFrom(int start) {
        for (int i = start; i < 3; i++) {
            ((BookItemLayout) this.items.get(i)).setVisibility(View.GONE);
        }
    }
}
