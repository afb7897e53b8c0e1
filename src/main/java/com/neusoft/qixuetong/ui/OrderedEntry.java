package com.neusoft.qixuetong.ui;

/**
 * Holds an item together with its sort order.
 */
final class OrderedEntry {
	/**
	 * Plain holder with no constructor; ItemComparator sorts entries by order.
	 */
	boolean checked;
	Object item;
	int order;
}
