/*
 * Handles a tap on a note row by passing the BookNote at that position to the view's note event
 * listener. A null list or an out-of-range position is ignored.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.book.booknote.BookNote;

/**
 * 章节列表中点击笔记：跳到笔记所在位置
 */
final class BooknoteItemClickListener implements AdapterView.OnItemClickListener {

    final ChapterListViewBook view;

    BooknoteItemClickListener(ChapterListViewBook view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (view.mBooknoteItems == null || position < 0 || position >= view.mBooknoteItems.size()) {
            return;
        }
        view.mBooknoteEventListener.onNoteSelected((BookNote) view.mBooknoteItems.get(position));
    }
}
