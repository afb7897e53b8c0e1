/*
 * Opens a bookmark from the bookmark list. The clicked row's map supplies contentId, chapterID and
 * location, and location is parsed into a chapter number. These go into an Intent with block id
 * "-1" and the isFromBookMarkList flag, and the list is closed before the host turns to that
 * chapter.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

//章节定位的方法
final class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final ChapterListView listView;
    ChapterItemClickListener(ChapterListView chapterListView) {
        listView = chapterListView;
    	}
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position indexes bookMarks directly, so the rows must be in the same order as that list.
        Map<String, String> bookMark = (Map<String, String>) listView.bookMarks.get(position);
        String contentId = bookMark.get("contentId");
        String chapterId = bookMark.get("chapterID");

        String location = bookMark.get("location");
        int chapterOrder = ChapterListView.parseNumber(location);
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("BLOCK_ID_TAG", "-1");
        intent.putExtra("CHAPTER_NUM_TAG", chapterOrder);
        intent.putExtra("isFromBookMarkList", true);
        ((BookNoteOwner)listView.context).onChapterListClose();
        ((BookNoteOwner)listView.context)
                .turnToChapter(intent);

    }

}
