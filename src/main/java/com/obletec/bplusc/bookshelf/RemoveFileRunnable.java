/*
 * Background body for removing one file: it deletes the file, removes an item built freshly from
 * that file from the activity's list, then posts message 2 so the handler ends the operation and
 * dismisses the dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;

import java.io.File;

final class RemoveFileRunnable implements Runnable
{
    final FileOperationCallback callback;

    final File file;

    RemoveFileRunnable(FileOperationCallback callback, File file)
    {
        this.callback = callback;
        this.file = file;
    }

    public void run()
    {
        Context context = callback.activity.context;
        BookFileUtils.deleteFile(file);
        callback.activity.removeItem(BookFileUtils.createItem(file));
        if (callback.activity.handler != null)
        {
            callback.activity.handler.sendEmptyMessage(2);
        }
    }
}
