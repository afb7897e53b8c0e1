package com.obletec.bplusc.bookshelf.folder;

import android.view.View;

import com.obletec.bplusc.bookshelf.BookShelfManager;
import com.obletec.bplusc.bookshelf.LocalBookItem;

/**
 * For one book, this empties shelfFolderId, the field read as its current folder, then saves and
 * broadcasts a refresh. With several books it only closes.
 */
final class FolderListContentClickListener implements View.OnClickListener {
    final FolderListDialog owner;

    FolderListContentClickListener(FolderListDialog folderListDialog) {
        this.owner = folderListDialog;
    }

    @Override
    public final void onClick(View v) {
        if (!owner.multiSelect) {
            LocalBookItem localBookItem = owner.selectedBooks.get(0);
            localBookItem.bookInfo.shelfFolderId = "";
            BookShelfManager.getInstance(owner.context).applyUpdate(localBookItem);
            owner.refreshBookshelf();
        }
        owner.dismiss();

        if (owner.changeListener != null) {
            owner.changeListener.onRefresh();
        }
    }
}
