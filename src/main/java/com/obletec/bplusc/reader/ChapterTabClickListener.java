/*
 * Switches the owning ChapterListViewBook to chapter mode by writing its mode field and layout
 * visibilities directly, then asks it to load and redraw.
 */
package com.obletec.bplusc.reader;

import android.view.View;

/**
 * 章节列表界面的“目录”页签：显示章节目录，目录未加载时加载
 */
final class ChapterTabClickListener implements View.OnClickListener {

    final ChapterListViewBook view;

    ChapterTabClickListener(ChapterListViewBook view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // A click on the tab that is already active does nothing: no event is tracked and no
        // reload happens.
        if (view.mViewMode == view.MODE_CHAPTERS) {
            return;
        }
        view.trackEvent("book_list_chapter", "");
        // The mode is set before loadChapters and updateView so that both calls see chapter mode.
        view.mViewMode = view.MODE_CHAPTERS;
        view.mBookmarkLayout.setVisibility(View.GONE);
        view.mBooknoteLayout.setVisibility(View.GONE);
        view.hideNoBookmarkImage();
        view.hideNoBooknoteImage();
        view.mChapterListLayout.setVisibility(View.VISIBLE);
        view.updateTabColors(view.mThemeIndex);
        view.loadChapters();
        view.updateView();
    }
}
