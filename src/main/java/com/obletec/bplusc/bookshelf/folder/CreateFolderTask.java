/*
 * Background job that builds a new folder record with a generated id, the chosen name and the
 * current time, and stores it. It then moves each selected book into the folder by setting the
 * book's shelf folder id and saving it. When a completion handler is set, it posts a message so
 * the UI thread can finish up.
 */
package com.obletec.bplusc.bookshelf.folder;

import com.obletec.bplusc.bookshelf.BookShelfManager;
import com.obletec.bplusc.bookshelf.LocalBookItem;
import com.obletec.bplusc.database.form.FormKey;

import java.util.List;

final class CreateFolderTask implements Runnable {
    final FolderNameDialog dialog;
    final String folderName;

    CreateFolderTask(FolderNameDialog folderNameDialog, String folderName) {
        this.dialog = folderNameDialog;
        this.folderName = folderName;
    }

    @Override
    public final void run() {
        FormKey folder = new FormKey();
        folder.contentId = BookShelfManager.getInstance(this.dialog.context).generateUniqueId();
        folder.contentType = this.folderName;
        folder.timestamp = System.currentTimeMillis();
        BookShelfManager.getInstance(this.dialog.context).addFolder(folder);
        // Move every selected book into the new folder
        for (LocalBookItem item : (List<LocalBookItem>) this.dialog.selectedItems) {
            // Each element of selectedItems must be a LocalBookItem, since the cast above is
            // unchecked.
            item.bookInfo.shelfFolderId = folder.contentId;
            BookShelfManager.getInstance(this.dialog.context).applyUpdate(item);
        }
        BookShelfManager.getInstance(this.dialog.context).deleteFolder(folder);
        if (this.dialog.completionHandler != null) {
            this.dialog.completionHandler.sendEmptyMessage(8);
        }
    }
}
