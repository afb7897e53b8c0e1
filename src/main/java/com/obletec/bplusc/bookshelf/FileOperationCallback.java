/*
 * Hands file-scan events to the owning activity. Import and remove each show the progress dialog
 * with message type 1 or 2, then pass the file to a new background thread so the file work leaves
 * the calling thread. Importability is answered by the activity.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;

final class FileOperationCallback implements FileScanListener
{
    final LocalFileActivity activity;

    FileOperationCallback(LocalFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean isImportable(String fileName)
    {
        return activity.checkImportable(fileName);
    }

    @Override
    public void onImport(final File file)
    {
        // 导入
        activity.importDialog.showMessageForType(1);
        new Thread(new ImportFileRunnable(this, file)).start();
    }

    @Override
    public void onRemove(final File file)
    {
        // 删除
        activity.importDialog.showMessageForType(2);
        new Thread(new RemoveFileRunnable(this, file)).start();
    }
}
