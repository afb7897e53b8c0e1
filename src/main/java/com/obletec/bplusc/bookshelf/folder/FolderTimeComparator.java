/*
 * Orders shelf items by bookInfo.fileSize, larger values first, and equal values compare as 0.
 * FolderListLoader uses it to sort a folder's books.
 */
package com.obletec.bplusc.bookshelf.folder;

import com.obletec.bplusc.bookshelf.LocalBookItem;

import java.util.Comparator;

final class FolderTimeComparator implements Comparator {
    final FolderListLoader owner;

    FolderTimeComparator(FolderListLoader folderListLoader) {
        this.owner = folderListLoader;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        int result = 0;

        LocalBookItem item1 = (LocalBookItem) o1;
        LocalBookItem item2 = (LocalBookItem) o2;

        long time1 = item1.bookInfo.fileSize;
        long time2 = item2.bookInfo.fileSize;
        // For example, fileSize 500 against 300 gives -1, so the 500 item sorts ahead. With the
        // two swapped, the result is 1.
        if (time1 == time2) {
            return 0;
        }

        // 时间较新的排在前面
        if (time1 < time2) {
            result = 1;
        } else {
            result = -1;
        }

        return result;
    }
}
