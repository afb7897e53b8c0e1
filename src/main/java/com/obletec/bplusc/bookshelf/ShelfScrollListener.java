/*
 * Tracks whether the shelf list sits at its top: true when it has no children or when its first
 * visible child's top edge is at 0. Only a change of that state is written to hasNewBooks, and
 * each change also sets refreshOnResume.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.AbsListView;

final class ShelfScrollListener implements AbsListView.OnScrollListener {

	final LocalBookShelfView shelf;

	ShelfScrollListener(LocalBookShelfView view) {
		this.shelf = view;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean newBooks = false;

		if (view.getChildCount() == 0) {
			newBooks = true;
		} else if (view.getChildAt(0).getTop() == 0) {
			newBooks = true;
		}

		if (newBooks != this.shelf.hasNewBooks) {
			this.shelf.hasNewBooks = newBooks;
			this.shelf.refreshOnResume = true;
		}
	}
	
}
