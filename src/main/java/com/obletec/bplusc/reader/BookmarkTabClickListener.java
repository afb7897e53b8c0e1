/*
 * Switches the chapter-list screen to its bookmark tab. It records the event, shows only the
 * bookmark layout, recolours the tabs, refreshes the bookmark list and updates the view.
 */
package com.obletec.bplusc.reader;

import android.view.View;

/**
 * 章节列表界面的“书签”页签：显示当前书的书签
 */
final class BookmarkTabClickListener implements View.OnClickListener {

    final ChapterListViewBook view;

    BookmarkTabClickListener(ChapterListViewBook view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // A tap on the tab that is already active does nothing, so the event is recorded only when
        // the tab actually changes.
        if (view.mViewMode == view.MODE_BOOKMARKS) {
            return;
        }
        view.trackEvent("book_list_bookmark", "");
        view.mViewMode = view.MODE_BOOKMARKS;
        view.mChapterListLayout.setVisibility(View.GONE);
        view.mBooknoteLayout.setVisibility(View.GONE);
        view.mBookmarkLayout.setVisibility(View.VISIBLE);
        view.updateTabColors(view.mThemeIndex);
        view.refreshBookmarkView();
        view.updateView();
    }
}
