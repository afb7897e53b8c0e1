/*
 * When a sync starts, asks the reader for the current book's bookmarks, unless the reader is
 * clearing.
 */
package com.obletec.bplusc.reader.book;

/**
 * 阅读器中开始同步用户数据后，取当前书的书签
 */
public final class UserDataSyncCallback {

    final BookReader reader;

    public UserDataSyncCallback(BookReader reader) {
        this.reader = reader;
    }

    public final void onSyncStarted() {
        if (!reader.isClearing) {
            reader.requestBookmarks();
        }
    }
}
