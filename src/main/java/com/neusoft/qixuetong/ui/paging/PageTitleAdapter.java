package com.neusoft.qixuetong.ui.paging;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Adapter that provides a title for each page.
 * @see #getPageTitle(int)
 */
public abstract class PageTitleAdapter extends FragmentPagerAdapter {

	/**
	 * Subclasses must return a title for every valid position; the manager is passed straight to
	 * the superclass.
	 */
	public PageTitleAdapter(final FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	/**
	 * Returns the title for each page.
	 * 
	 * @param position
	 *            The page position
	 * @return The title for the pager
	 */
	public abstract String getPageTitle(int position);
}
