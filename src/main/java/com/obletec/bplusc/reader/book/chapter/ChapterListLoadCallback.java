/*
 * Routes chapter loader results and errors into ChapterListActivity. It moves the list page
 * between its states and passes data to handleChapterList, using the code "0" on success. The what
 * code chooses the path: latest-page results, more-page results, or anything else. onError
 * receives that same code in its errorMessageId parameter and reports errorCode unless the context
 * is a BookReader whose player is active. listPage is always null-checked, but the latest-page
 * paths call the controller directly, so it must be set.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.reader.book.BookReader;

final class ChapterListLoadCallback implements ChapterListCallback
{
    /**
     * Initializes this callback.
     */
    ChapterListLoadCallback(final ChapterListActivity activity)
    {
        this.activity = activity;
    }

    public void onResult(final ChapterListRsp response, final int what)
    {
        switch (what)
        {
        case ChapterLoader.WHAT_LATEST:
            // With no data, the page shows the more state while the controller is still available
            // and goes idle otherwise.
            if (response == null)
            {
                if (this.activity.controller.isAvailable())
                {
                    if (this.activity.listPage != null)
                        this.activity.listPage.setState(BookChapterListPage.STATE_MORE);
                }
                else if (this.activity.listPage != null)
                    this.activity.listPage.setState(BookChapterListPage.STATE_IDLE);
            }
            else
            {
                // The list passed on comes from controller.getChapterList(), not from response.
                ChapterListActivity.handleChapterList(this.activity, "0", this.activity.controller.getChapterList(), true);

                if (this.activity.listPage != null)
                    this.activity.listPage.setState(BookChapterListPage.STATE_IDLE);
            }
            break;

        case ChapterLoader.WHAT_MORE:
            ChapterListActivity.handleChapterList(this.activity, "0", response, true);

            if (this.activity.listPage != null)
            {
                this.activity.listPage.setState(BookChapterListPage.STATE_IDLE);
                this.activity.listPage.onDataChanged();
            }

            this.activity.refreshView();
            break;

        default:
            ChapterListActivity.handleChapterList(this.activity, "0", response, true);

            if (this.activity.listPage != null)
                this.activity.listPage.setState(BookChapterListPage.STATE_IDLE);
            break;
        }
    }

    public void onError(final String errorCode,
                    final int errorMessageId)
    {
        // available becomes false only for a latest-page error while the controller is
        // unavailable, and it is forwarded to handleChapterList.
        boolean available = true;

        switch (errorMessageId)
        {
        case ChapterLoader.WHAT_LATEST:
            ChapterListActivity activity = this.activity;
            if (activity.listPage != null)
            {
                activity.listPage.setState(BookChapterListPage.STATE_IDLE);
            }
            if (!activity.controller.isAvailable())
                available = false;
            break;
        case ChapterLoader.WHAT_MORE:
            if (this.activity.listPage != null)
                this.activity.listPage.setState(BookChapterListPage.STATE_IDLE);

            this.activity.refreshView();
            break;
        }

        // activity here is the field; the local of that name is scoped to the switch.
        if (activity.context == null
                || !(activity.context instanceof BookReader)
                || !((BookReader) activity.context).isPlayerActive())
            ChapterListActivity.handleChapterList(this.activity, errorCode, null, available);
    }

    final ChapterListActivity activity;
}
