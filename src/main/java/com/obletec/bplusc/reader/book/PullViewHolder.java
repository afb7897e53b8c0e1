/*
 * Handles a released bookmark pull. When a current chapter and a bookmark list are present, a new
 * LoginCheckTask runs checkAndLoadBook for a page without a bookmark or checkAndLoadPay for a
 * bookmarked one. Otherwise nothing happens.
 */
package com.obletec.bplusc.reader.book;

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
        if (reader.currentChapter == null || reader.bookmarks == null) {
            return;
        }
        // Bookmarks are kept for the signed-in user: LoginCheckTask signs in first when needed.
        if (!bookmarked) {
            new LoginCheckTask(reader).checkAndLoadBook();
        } else {
            new LoginCheckTask(reader).checkAndLoadPay();
        }
    }
}
