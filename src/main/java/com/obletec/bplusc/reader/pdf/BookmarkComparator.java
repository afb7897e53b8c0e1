/*
 * Orders bookmark entries by subtracting their page indices, so a lower page sorts first. Both
 * arguments must be TocEntry objects or the cast throws.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.parser.model.TocEntry;

import java.util.Comparator;

/**
 * Sorts PDF bookmarks by page, lowest first.
 */
final class BookmarkComparator implements Comparator<Object> {
    final BookmarkStore store;

    BookmarkComparator(BookmarkStore store) {
        this.store = store;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        return ((TocEntry) lhs).pageIndex - ((TocEntry) rhs).pageIndex;
    }
}
