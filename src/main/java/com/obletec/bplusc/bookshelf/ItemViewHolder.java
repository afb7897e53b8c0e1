/*
 * Pairs a BookListItemLayout reference with the adapter that created it.
 */
package com.obletec.bplusc.bookshelf;

final class ItemViewHolder {
	BookListItemLayout itemLayout;
	final BookShelfListViewAdapter adapter;
	
	ItemViewHolder(BookShelfListViewAdapter adp) {
		adapter = adp;
	}
}
