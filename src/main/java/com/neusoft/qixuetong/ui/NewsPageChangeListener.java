/*
 * Keeps NewsView.currentPosition in step with the selected page and, once scrolling settles,
 * passes that position to setCurrentPage.
 */
package com.neusoft.qixuetong.ui;

import android.support.v4.view.ViewPager;

final class NewsPageChangeListener implements ViewPager.OnPageChangeListener {

	final NewsView newsView;

	private NewsPageChangeListener(NewsView newsview) {
		newsView = newsview;
	}

	/**
	 * The byte argument is ignored; it only selects this constructor.
	 */
	NewsPageChangeListener(NewsView newsview, byte marker) {
		this(newsview);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// State 0 is idle, reached after onPageSelected has already stored the new position.
		if (state == 0) {
			newsView.setCurrentPage(newsView.currentPosition);
		}
	}

	@Override
	public final void onPageScrolled(int position, float percent, int offset) {
	}

	@Override
	public final void onPageSelected(int position) {
		newsView.currentPosition = position;
		newsView.getContext();
	}

}
