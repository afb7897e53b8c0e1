/*
 * Switches the chapter-list screen to its note tab. It records the event, shows only the note
 * layout, hides the empty-bookmark image, recolours the tabs and updates the view.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.book.BookReader;

/**
 * 章节列表界面的“笔记”页签：显示阅读器已取得的笔记
 */
final class BooknoteTabClickListener implements View.OnClickListener {

    final ChapterListViewBook view;

    BooknoteTabClickListener(ChapterListViewBook view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.mViewMode == view.MODE_BOOKNOTES) {
            return;
        }
        view.trackEvent("book_list_booknote", "");
        view.mViewMode = view.MODE_BOOKNOTES;
        view.mChapterListLayout.setVisibility(View.GONE);
        view.mBookmarkLayout.setVisibility(View.GONE);
        view.hideNoBookmarkImage();
        view.mBooknoteLayout.setVisibility(View.VISIBLE);
        view.updateTabColors(view.mThemeIndex);
        // Notes are imported, with argument "0", only when BookReader.getInstance() returns an
        // instance.
        if (BookReader.getInstance() != null) {
            view.importBooknotes("0");
        }
        view.updateView();
    }
}
