package com.obletec.bplusc.bookshelf.folder;

import com.obletec.bplusc.bookshelf.LocalBookItem;
import com.obletec.bplusc.util.StringUtil;

import java.util.Comparator;

/**
 * Orders by nameInitial, ignoring case. An empty value sorts after a non-empty one,
 * and two empty values compare as equal.
 */
final class FolderNameComparator implements Comparator {
    final FolderListLoader owner;

    FolderNameComparator(FolderListLoader folderListLoader) {
        this.owner = folderListLoader;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        LocalBookItem item1 = (LocalBookItem) o1;
        LocalBookItem item2 = (LocalBookItem) o2;

        String refName1 = item1.bookInfo.nameInitial;
        String refName2 = item2.bookInfo.nameInitial;

        if ( StringUtil.isEmpty( refName1 ) ) {
            return StringUtil.isEmpty( refName2 ) ? 0 : 1;
        }else if ( StringUtil.isEmpty( refName2 ) ) {
            return -1;
        }else {
            return refName1.compareToIgnoreCase(refName2);
        }
        
    }
}
