/*
 * Sorts OrderedEntry items in ascending order of their order field; the casts throw
 * ClassCastException for any other type.
 */
package com.neusoft.qixuetong.ui;

import java.util.Comparator;

/**
 * Compares items based on their "order".
 */
final class ItemComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		OrderedEntry o1 = (OrderedEntry) lhs;
		OrderedEntry o2 = (OrderedEntry) rhs;
		// E.g. orders 2 and 5 give -3, so lhs sorts first.
		return o1.order - o2.order;
	}
}
