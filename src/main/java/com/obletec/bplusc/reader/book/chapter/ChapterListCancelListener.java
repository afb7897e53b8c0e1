/*
 * Cancels a chapter list load in progress: when the activity's controller exists and reports it is
 * loading, it releases the controller and redraws the activity; otherwise the call does nothing.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.view.Cancellable;

final class ChapterListCancelListener implements Cancellable
{
    final ChapterListActivity activity;

    /**
     * Initializes this listener.
     */
    ChapterListCancelListener(final ChapterListActivity activity)
    {
        this.activity = activity;
    }

    public void cancel()
    {
        if ((activity.controller != null) && activity.controller.isLoading())
        {
            activity.controller.release();
            activity.refreshView();
        }
    }
}
