/*
 * Handles a long press on a note row by showing the note dialog for the BookNote at that position.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.book.booknote.BookNote;

/**
 * 章节列表中长按笔记：弹出笔记操作对话框
 */
final class BooknoteLongClickListener implements AdapterView.OnItemLongClickListener {

    final ChapterListViewBook view;

    BooknoteLongClickListener(ChapterListViewBook view) {
        this.view = view;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        if (view.mBooknoteItems == null || position < 0 || position >= view.mBooknoteItems.size()) {
            // Returning false for a null list or a bad position leaves the press unconsumed.
            // Returning true below marks it handled.
            return false;
        }
        view.showBooknoteDialog((BookNote) view.mBooknoteItems.get(position));
        return true;
    }
}
