package com.obletec.bplusc.bookshelf.folder;

import com.obletec.bplusc.bookshelf.BookShelfManager;
import com.obletec.bplusc.bookshelf.LocalBookItem;
import com.obletec.bplusc.database.form.FormKey;

/**
 * Runs on a worker thread. Each selected book's shelfFolderId is set to the folder's contentId and
 * saved one at a time.
 */
final class MoveToFolderRunnable implements Runnable {
    final FolderListDialog owner;

    final FormKey folderRecord;

    MoveToFolderRunnable(FolderListDialog folderListDialog, FormKey folderRecord) {
        this.owner = folderListDialog;
        this.folderRecord = folderRecord;
    }

    @Override
    public final void run() {
        for (LocalBookItem item : owner.selectedBooks) {
            item.bookInfo.shelfFolderId = folderRecord.contentId;
            BookShelfManager.getInstance(owner.context).applyUpdate(item);
        }

        // The folder's timestamp is set to the current time right before it is passed to
        // deleteFolder.
        folderRecord.timestamp = System.currentTimeMillis();
        BookShelfManager.getInstance(owner.context).deleteFolder(folderRecord);
        // Message 8 goes only when onItemClick has created the handler.
        if (owner.handler != null) {
            owner.handler.sendEmptyMessage(8);
        }
    }
}
