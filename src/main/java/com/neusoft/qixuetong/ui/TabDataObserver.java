/*
 * Rebuilds the TabView's tabs whenever the observed adapter reports a change; invalidation keeps
 * the default behavior.
 */
package com.neusoft.qixuetong.ui;

import android.database.DataSetObserver;

final class TabDataObserver extends DataSetObserver {

	final TabView tabView;

	private TabDataObserver(TabView tabview) {
		super();
		tabView = tabview;
	}

	/**
	 * The byte argument is ignored; it only selects this constructor.
	 */
	TabDataObserver(TabView tabview, byte marker) {
		this(tabview);
	}

	@Override
	public final void onChanged() {
		tabView.rebuildTabs();
	}

	@Override
	public final void onInvalidated() {
		super.onInvalidated();
	}
}
