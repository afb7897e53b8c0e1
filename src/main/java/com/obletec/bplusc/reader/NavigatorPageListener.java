/*
 * Turns page navigation into a change of the view's booknote or chapter page number, chosen by the
 * view's current mode, then redraws or reloads.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.reader.widget.PageNavigatorListener;

/**
 * 章节列表翻页条：在目录或笔记页中翻页
 */
final class NavigatorPageListener implements PageNavigatorListener {

    final ChapterListViewBook view;

    NavigatorPageListener(ChapterListViewBook view) {
        this.view = view;
    }

    @Override
    public void previousPage() {
        seekToPage(currentPage() - 1, view.mPageCount);
    }

    @Override
    public void nextPage() {
        seekToPage(currentPage() + 1, view.mPageCount);
    }

    @Override
    public void seekToPage(int page, int pageCount) {
        // Pages out of range or equal to the current page are ignored. With 5 pages, previousPage
        // on page 1 asks for page 0, and nothing happens.
        if (page < 1 || page > pageCount || page == currentPage()) {
            return;
        }
        // Note pages are switched by redrawing, while chapter pages need loadChapters. In any
        // other mode nothing changes.
        if (view.mViewMode == view.MODE_BOOKNOTES) {
            view.mBooknotePage = page;
            view.updateView();
        } else if (view.mViewMode == view.MODE_CHAPTERS) {
            view.mChapterPage = page;
            view.loadChapters();
        }
    }

    private int currentPage() {
        return view.mViewMode == view.MODE_BOOKNOTES ? view.mBooknotePage : view.mChapterPage;
    }
}
