/*
 * Processes one download-sync reply on a worker thread, then, back on the main thread, either
 * requests the next batch and resets the owner's listener, or completes the sync. The reply is
 * passed as the first element of the params array.
 */
package com.obletec.bplusc.bookshelf;

import android.os.AsyncTask;

import com.obletec.bplusc.presenter.model.ResponseData;

/**
 * 后台同步任务
 */
final class CloudBookShelfSyncTask extends AsyncTask<ResponseData, Void, Void>
{
    /**
     * 外部类引用
     */
    private final CloudBookshelfSync owner;

    /**
     * 
     * @param owner
     *            外部类引用
     */
    CloudBookShelfSyncTask(final CloudBookshelfSync owner)
    {
        this.owner = owner;
    }

    @Override
    protected final Void doInBackground(final ResponseData... params)
    {
        owner.handleDownloadSyncResponse(params[0]);
        return null;
    }

    @Override
    protected final void onPostExecute(final Void result)
    {
        // hasMoreRecords is checked only after handleDownloadSyncResponse has finished, so it sees
        // the state that reply left.
        if (owner.hasMoreRecords())
        {
            owner.requestDownloadSync();
            if (owner.listener != null)
            {
                owner.listener.onReset();
            }
        }
        else
        {
            owner.completeSync();
        }
    }
}
