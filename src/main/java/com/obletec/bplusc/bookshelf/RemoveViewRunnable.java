/*
 * Background body for removing all files: it runs removeAllFiles, then posts message 4 if the
 * handler is still set.
 */
package com.obletec.bplusc.bookshelf;

final class RemoveViewRunnable implements Runnable
{
    final LocalFileActivity activity;

    RemoveViewRunnable(LocalFileActivity activity)
    {
        this.activity = activity;
    }

    /**
     * 删除全部文件线程
     */
    public void run()
    {
        activity.removeAllFiles();
        if (activity.handler != null)
        {
            activity.handler.sendEmptyMessage(4);
        }
    }
}
