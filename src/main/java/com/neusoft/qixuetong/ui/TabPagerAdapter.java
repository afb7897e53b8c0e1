/*
 * Adapts a PageTitleAdapter for the tab strip. The count mirrors the wrapped adapter. Each getView
 * call ignores the recycled view, builds a new TabTitleView for that page's title, and decides
 * whether the title's edge image shows.
 */
package com.neusoft.qixuetong.ui;

import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.util.StringUtil;
import com.neusoft.qixuetong.ui.paging.PageTitleAdapter;
import com.neusoft.qixuetong.ui.paging.TabAdapter;
import com.evnoto.client.R;

final class TabPagerAdapter extends TabAdapter {
	
	final TabViewPager pager;
	final PageTitleAdapter adapter;
	
	TabPagerAdapter(TabViewPager viewPager, PageTitleAdapter adapter) {
		super();
		pager = viewPager;
		this.adapter = adapter;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		String title = adapter.getPageTitle(position);
		TabTitleView tabTitleView = new TabTitleView(pager.getContext());
		boolean shoEdge = false;
		if(StringUtil.isEmpty(title)){
			tabTitleView.setText(R.string.bottom_navigation_information_text);
			// emptyTitle is overwritten on every call, so it reflects the last position built.
			pager.tabView.emptyTitle = true;
		} else {
			tabTitleView.setText(title);
			pager.tabView.emptyTitle = false;
		}
		// A null title counts as length 0 and skips the width check.
		int len = title == null ? 0 : title.length();
		// Wide characters count twice; a width of 8 or more shows the edge.
		if(len > 4) {
			// Only titles longer than 4 chars are measured. E.g. 5 chars in the wide range reach 8
			// at the fourth and show the edge; 5 narrow chars total 5 and do not.
			int count = 0;
			
			for(int i = 0;i < len;i++) {
				char c = title.charAt(i);
				if(c >= 913 && c <= 65509) {
					count += 2;
				}
				else {
					count += 1;
				}
				if(count >= 8) {
					shoEdge = true;
					break;
				}
			}
		}
		tabTitleView.setShowEdge(shoEdge);
		InputFilter[] inputFilters = new InputFilter[1];
		inputFilters[0] = new InputFilter.LengthFilter(4);   
		tabTitleView.setFilters(inputFilters); 
		tabTitleView.setSingleLine(true);
		return tabTitleView;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

}
