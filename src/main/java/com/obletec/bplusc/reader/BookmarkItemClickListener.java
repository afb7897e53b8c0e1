/*
 * Handles a tap on a bookmark row. It reads the bookmark map at that position and builds an Intent
 * carrying its content id, chapter id, block id "-1" and parsed location. It then has the host
 * close the chapter list and jump there.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 章节列表中点击书签：关闭列表，跳到书签位置
 */
final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {

    final ChapterListViewBook view;

    BookmarkItemClickListener(ChapterListViewBook view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // A null list, a position outside the list, or a host that is not a BookNoteOwner ends the
        // tap with no effect.
        if (view.mReversedBookmarks == null || position < 0 || position >= view.mReversedBookmarks.size()
                || !(view.mContext instanceof BookNoteOwner)) {
            return;
        }
        Map bookmark = (Map) view.mReversedBookmarks.get(position);
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", (String) bookmark.get("contentId"));
        intent.putExtra("CHAPTER_ID_TAG", (String) bookmark.get("chapterID"));
        intent.putExtra("BLOCK_ID_TAG", "-1");
        intent.putExtra("CHAPTER_NUM_TAG", ChapterListView.parseNumber((String) bookmark.get("location")));
        intent.putExtra("isFromBookMarkList", true);
        ((BookNoteOwner) view.mContext).onChapterListClose();
        ((BookNoteOwner) view.mContext).turnToChapter(intent);
    }
}
