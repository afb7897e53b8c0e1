/*
 * Pager adapter that builds one WebPageFragment per NewsView catalog, titled by catalogName, and
 * keeps the newest fragment per index in fragmentCache. notifyDataSetChanged arms skipCount so
 * that the pager's following getItemPosition calls force pages to be recreated.
 */
package com.neusoft.qixuetong.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obletec.bplusc.database.form.NewsCatalogData;
import com.neusoft.qixuetong.ui.paging.PageTitleAdapter;

import java.util.HashMap;

final class NewsPagerAdapter extends PageTitleAdapter {

	final NewsView newsView;

	public NewsPagerAdapter(NewsView newsview,
			FragmentManager fragmentmanager) {
		super(fragmentmanager);
		skipCount = 0;
		fragmentCache = new HashMap<Integer, Fragment>();
		newsView = newsview;
	}

	@Override
	public final int getCount() {
		// The count follows catalogs, so the list must be updated before notifyDataSetChanged is
		// called.
		return newsView.catalogs.size();
	}

	@Override
	public final Fragment getItem(int index) {
		WebPageFragment fragment = WebPageFragment.newInstance(
				((NewsCatalogData) newsView.catalogs.get(index)).catalogId,
				index);
		// The latest fragment built for an index replaces any earlier one.
		fragmentCache.remove(Integer.valueOf(index));
		fragmentCache.put(index, fragment);
		return fragment;
	}

	@Override
	public final int getItemPosition(Object obj) {
		// After a data change every page reports -2 once, so all pages are rebuilt.
		int i;
		if (skipCount > 0) {
			skipCount--;
			i = -2;
		} else {
			// Once skipCount reaches 0, the default position result applies.
			i = super.getItemPosition(obj);
		}
		return i;
	}

	@Override
	public final void notifyDataSetChanged() {
		// Set before super so the getItemPosition calls it triggers see it; e.g. 5 catalogs arm 5
		// answers of -2.
		skipCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public final String getPageTitle(int index) {
		return ((NewsCatalogData) newsView.catalogs.get(index)).catalogName;
	}

	private int skipCount;
	HashMap<Integer, Fragment> fragmentCache;
}
