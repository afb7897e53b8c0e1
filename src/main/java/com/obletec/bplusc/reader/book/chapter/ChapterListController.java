/*
 * Declares what a chapter list source offers: the full and latest chapter lists, paging and
 * refresh, release, and queries for availability and loading state, plus a download switch.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.presenter.model.ChapterListRsp;

public interface ChapterListController {

    public ChapterListRsp getChapterList();

    public ChapterListRsp getLatestChapterList();

    public boolean hasPreviousPage();

    public boolean hasNextPage();

    public void loadNextPage();

    public void refresh();

    public void release();

    public boolean isAvailable();

    public boolean isLoading();

    public void setDownloadEnabled(boolean with);
}
