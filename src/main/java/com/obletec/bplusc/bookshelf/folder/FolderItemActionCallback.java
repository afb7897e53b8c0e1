/*
 * Forwards shelf selection events in the folder detail screen to the owner's folderPresenter.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.Intent;

import com.obletec.bplusc.bookshelf.ItemSelectionListener;
import com.obletec.bplusc.bookshelf.ShelfItem;

final class FolderItemActionCallback implements ItemSelectionListener {
    final FolderDetailListActivity owner;

    FolderItemActionCallback(FolderDetailListActivity folderDetailListActivity) {
        this.owner = folderDetailListActivity;
    }

    @Override
    public final void onSelectionChanged(ShelfItem shelfItem, int[] selectedNum) {
        // Every selection change becomes an item click with the fixed value 2. The selectedNum
        // array is not read.
        owner.folderPresenter.onItemClick(shelfItem, 2);

    }

    @Override
    public final boolean isSelected(ShelfItem item) {
        // A broadcast with this fixed action is sent before the long press is handled. The
        // presenter's answer is returned as is.
        owner.sendBroadcast(new Intent("MAIN_SCREEN_ABANDON_INTERCEPT_ACTIONorg.example.app"));
        return owner.folderPresenter.onItemLongPress(item);
    }
}
