/*
 * Vertical container that inflates a ViewPager, a TabView and two mask images, then links the tab
 * strip to the pager. setAdapter gives the PageTitleAdapter to the pager and a TabPagerAdapter
 * wrapping it to the tab strip. It also installs a MaskVisibilityHandler through which the strip
 * can toggle the masks. refreshTabs reads that adapter, so setAdapter must run first.
 */
package com.neusoft.qixuetong.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neusoft.qixuetong.ui.paging.PageTitleAdapter;
import com.neusoft.qixuetong.ui.paging.TabAdapter;
import com.evnoto.client.R;

public class TabViewPager extends LinearLayout implements Refreshable {
	private TabAdapter wrappedAdapter;
	private ViewPager    viewPager;
	private PageTitleAdapter adapter;
	/**
	 * Package-visible so that TabPagerAdapter and MaskVisibilityHandler can reach the tab strip.
	 */
	TabView tabView;
	ImageView leftMask = null;
	ImageView rightMask = null;
	
	
	public TabViewPager(Context context) {
		super(context);
		initView();
	}
	
	public TabViewPager(Context context, AttributeSet attrs){
		super(context, attrs);
		initView();
	}
	
	private void initView(){
		this.setOrientation(LinearLayout.VERTICAL);
		
		// Attaches the layout's children to this view; the ids below must exist in that layout or
		// the following calls fail.
		LayoutInflater.from(getContext()).inflate(R.layout.tabviewpager, this);
		viewPager = (ViewPager)findViewById(R.id.threeview_pager);
		tabView   = (TabView)findViewById(R.id.threeview_tabs);
		tabView.setViewPager(viewPager);
		leftMask = (ImageView)findViewById(R.id.collect_mask_left);
		rightMask = (ImageView)findViewById(R.id.collect_mask_right);
	}
	
	public final void setAdapter(PageTitleAdapter adapter) {
		this.adapter = adapter;
		viewPager.setAdapter(this.adapter);
		// A null adapter yields a null wrapper, which also clears the tab strip's adapter.
		this.wrappedAdapter = (this.adapter == null) ? null : new TabPagerAdapter(this, adapter);
		tabView.setAdapter(wrappedAdapter);
		// A new handler is installed on each call.
		tabView.setHandler(new MaskVisibilityHandler(this));
		// No adapter or four or fewer tabs hide both masks; with more, only the right mask is shown at first.
		if(this.adapter == null || this.adapter.getCount() <= 4){
			leftMask.setVisibility(View.GONE);
			rightMask.setVisibility(View.GONE);
		} else{
			leftMask.setVisibility(View.GONE);
			rightMask.setVisibility(View.VISIBLE);
		}
	}
	
	public final void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		tabView.setPageListener(listener);
	}
	
	public final void setCurrentItem(int item, boolean smoothScroll) {
		// An item of -1 is replaced by the current item.
		viewPager.setCurrentItem(item == -1 ? (viewPager.getCurrentItem()) : item, smoothScroll);
	}

	public final void refreshTabs() {
		// Refreshes the tab strip's adapter, then tells the pager's adapter that its data changed;
		// both adapters must already be set.
		tabView.getAdapter().refresh();
		viewPager.getAdapter().notifyDataSetChanged();
		// Same mask rule as setAdapter, except that a null adapter throws here.
		if(this.adapter.getCount() <= 4){
			leftMask.setVisibility(View.GONE);
			rightMask.setVisibility(View.GONE);
		} else{
			leftMask.setVisibility(View.GONE);
			rightMask.setVisibility(View.VISIBLE);
		}
	}

	public final void recycle() {
		// Removes only the pager's child views; the adapters stay set.
		viewPager.removeAllViews();
	}
	
	@Override
	public void refresh() {
		// Delegates to the tab strip.
		tabView.refresh();
	}
	
}
