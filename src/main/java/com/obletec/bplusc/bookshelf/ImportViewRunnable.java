/*
 * Background body for importing all files: it runs importAllFiles, then posts message 3 if the
 * handler is still set, which switches the labels and dismisses the dialog.
 */
package com.obletec.bplusc.bookshelf;

final class ImportViewRunnable implements Runnable
{
    final LocalFileActivity activity;

    ImportViewRunnable(LocalFileActivity activity)
    {
        this.activity = activity;
    }

    /**
     * 导入全部文件线程
     */
    public void run()
    {
        activity.importAllFiles();
        if (activity.handler != null)
        {
            activity.handler.sendEmptyMessage(3);
        }
    }
}
