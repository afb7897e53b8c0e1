/*
 * Background body for importing one file: it copies the file in through BookFileUtils, adds an
 * item built from it to the activity, then posts message 1, which ImportResultHandler turns into
 * onImportFinished and a dismissed dialog.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;

final class ImportFileRunnable implements Runnable
{
    final FileOperationCallback callback;

    final File file;

    ImportFileRunnable(FileOperationCallback callback, File file)
    {
        this.callback = callback;
        this.file = file;
    }

    public void run()
    {
        // 导入
        BookFileUtils.importFile(file, callback.activity.context);
        callback.activity.addItem(BookFileUtils.createItem(file));
        if (callback.activity.handler != null)
        {
            callback.activity.handler.sendEmptyMessage(1);
        }
    }
}
