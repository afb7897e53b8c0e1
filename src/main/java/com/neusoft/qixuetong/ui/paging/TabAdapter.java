/*
 * Base class for tab strip adapters: subclasses supply a count and views, and refresh tells every
 * registered DataSetObserver that the tabs must be built again.
 */
package com.neusoft.qixuetong.ui.paging;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the tab views of a tab strip, one per page. Observers hear when the tabs must be
 * built again.
 */
public abstract class TabAdapter {

	private final DataSetObservable observable = new DataSetObservable();

	public abstract int getCount();

	public abstract View getView(int position, View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	/**
	 * The titles changed: the strip builds its tabs again.
	 */
	public void refresh() {
		// Calls onChanged on every registered observer.
		observable.notifyChanged();
	}
}
