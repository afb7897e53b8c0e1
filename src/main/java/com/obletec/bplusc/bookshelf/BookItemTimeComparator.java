/*
 * Orders LocalBookItem entries by bookInfo.fileSize, larger first; BookShelfDataProvider uses it
 * to sort its raw books before filing them.
 */
package com.obletec.bplusc.bookshelf;

import java.util.Comparator;

final class BookItemTimeComparator implements Comparator {

	final BookShelfDataProvider shelf;
	
	BookItemTimeComparator(BookShelfDataProvider provider) {
		this.shelf = provider;
	}
	
	@Override
	public final int compare(Object lhs, Object rhs) {
		LocalBookItem x = (LocalBookItem)lhs;
		LocalBookItem y = (LocalBookItem)rhs;
		long xTimestamp = x.bookInfo.fileSize;
		long yTimestamp = y.bookInfo.fileSize;
		// Example: fileSizes 5 and 9 give 1, which places the 9 first; equal sizes give 0.
		return (xTimestamp == yTimestamp) ? 0 : xTimestamp < yTimestamp ? 1 : -1;
	}

}
