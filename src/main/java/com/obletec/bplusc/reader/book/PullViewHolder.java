package com.obletec.bplusc.reader.book;

import java.util.Map;

/**
 * 下拉书签的处理：松手时在当前位置添加书签，已有书签时删除它
 */
final class PullViewHolder {

    final BookReader reader;

    PullViewHolder(BookReader reader) {
        this.reader = reader;
    }

    /**
     * @param bookmarked 下拉开始时当前页是否已有书签
     */
    final void onPullReleased(boolean bookmarked) {
        if (reader.chapterInfo == null || reader.bookmarks == null) {
            return;
        }
        if (!bookmarked) {
            BookReader.addBookMark(reader);
        } else {
            Map map = reader.cacheMap;
            if (map != null) {
                // 删除的书签移到removedBookmarks，暂停时同步到服务器
                reader.bookmarks.remove(map);
                reader.removedBookmarks.add(map);
            }
            reader.updateBookmarkState2();
        }
    }
}
