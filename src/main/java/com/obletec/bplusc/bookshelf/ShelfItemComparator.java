/*
 * Orders mixed shelf entries, larger key first: a book's key is bookInfo.fileSize, a folder's key
 * is its record timestamp, which buildItemList raises to its largest book size, and any other
 * ShelfItem counts as 0.
 */
package com.obletec.bplusc.bookshelf;

import java.util.Comparator;

import com.obletec.bplusc.bookshelf.folder.FolderItem;

final class ShelfItemComparator implements Comparator {

	final BookShelfDataProvider shelf;
	
	ShelfItemComparator(BookShelfDataProvider provider) {
		this.shelf = provider;
	}
	
	@Override
	public final int compare(Object lhs, Object rhs) {
        long xTimestamp;
        long yTimestamp;
        ShelfItem x = (ShelfItem) lhs;
        ShelfItem y = (ShelfItem) rhs;
        if (x instanceof LocalBookItem) {
            xTimestamp = ((LocalBookItem) x).bookInfo.fileSize;
        } else if (x instanceof FolderItem) {
            xTimestamp = ((FolderItem) x).folderRecord.timestamp;
        } else {
            xTimestamp = 0;
        }
        if (y instanceof LocalBookItem) {
            yTimestamp = ((LocalBookItem) y).bookInfo.fileSize;
        } else if (y instanceof FolderItem) {
            yTimestamp = ((FolderItem) y).folderRecord.timestamp;
        } else {
            yTimestamp = 0;
        }
        // Example: a folder at 300, a book at 200 and a plain entry at 0 sort as folder, book,
        // plain entry.
        return (xTimestamp == yTimestamp) ? 0 : xTimestamp < yTimestamp ? 1 : -1;
    }
}
