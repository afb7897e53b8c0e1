/*
 * Connects the pull-to-refresh gesture to the chapter list: starting a pull reloads the chapters
 * for the stored activity through ChapterListActivity.reloadChapters.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;

final class ChapterListRefreshListener implements PullRefreshListener
{
    final ChapterListActivity activity;

    /**
     * Initializes this listener.
     */
    ChapterListRefreshListener(final ChapterListActivity activity)
    {
        this.activity = activity;
    }

    public void pullRefreshStart()
    {
        // 刷新章节目录
        ChapterListActivity.reloadChapters(activity);
    }

}
