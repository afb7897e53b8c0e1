package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.reader.ChapterListListener;

final class ChapterListReaderListener implements ChapterListListener
{
    final ChapterListActivity activity;

    /**
     * Initializes this listener.
     */
    ChapterListReaderListener(final ChapterListActivity activity)
    {
        this.activity = activity;
    }

    public void onRefresh()
    {
    }

    public void onLoadMore()
    {
        ChapterListController controller;
        // listPage is used here without a null check, so it must be set whenever the activity
        // is offline or has no controller.
        if ((!activity.online) || (controller = activity.controller) == null)
        {
            activity.listPage.setState(BookChapterListPage.STATE_IDLE);
            return;
        }

        // Downloading is enabled only on the first page of a list that has more pages.
        if (controller.hasNextPage() && !controller.hasPreviousPage())
        {
            controller.setDownloadEnabled(true);
        }
    }
}
