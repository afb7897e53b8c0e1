/*
 * Click handler for the tab at a fixed index. It moves the horizontal pager there with animation,
 * or else the vertical pager without animation.
 */
package com.neusoft.qixuetong.ui;

import android.view.View;

final class TabClickListener implements View.OnClickListener {

	final TabView tabView;

	TabClickListener(TabView tabview, int index) {
		tabView = tabview;
		this.index = index;
	}

	final int index;

	@Override
	public final void onClick(View view) {
		if (tabView.viewPager != null)
			tabView.viewPager.setCurrentItem(index, true);
		else if (tabView.verticalPager != null)
			tabView.verticalPager.setCurrentItem(index, false);
		// Runs even when neither pager is set, so the tab still shows as selected.
		tabView.selectTab(index);
	}
}
