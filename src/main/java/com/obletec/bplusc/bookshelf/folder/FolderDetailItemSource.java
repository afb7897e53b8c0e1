/*
 * Item source for the folder detail list. Each getItems call asks the owner's dataLoader for the
 * books under the owner's folderId, with no caching here.
 */
package com.obletec.bplusc.bookshelf.folder;

import com.obletec.bplusc.bookshelf.ItemSource;

import java.util.List;

final class FolderDetailItemSource implements ItemSource {
    final FolderDetailListActivity owner;

    FolderDetailItemSource(FolderDetailListActivity folderDetailListActivity) {
        this.owner = folderDetailListActivity;
    }

    @Override
    public final List getItems() {
        return owner.dataLoader.loadFolders(owner.folderId);
    }
}
