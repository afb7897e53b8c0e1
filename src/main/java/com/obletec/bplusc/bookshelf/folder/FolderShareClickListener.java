/*
 * Bound to the share row of FolderDetailDialog. It opens FolderDeleteDialog for the same folder
 * item and then dismisses the detail dialog.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.view.View;

final class FolderShareClickListener implements View.OnClickListener {
    final FolderDetailDialog owner;

    FolderShareClickListener(FolderDetailDialog folderDetailDialog) {
        this.owner = folderDetailDialog;
    }

    @Override
    public final void onClick(View v) {
        FolderDeleteDialog dialog = new FolderDeleteDialog(owner.context, owner.folderItem);
        dialog.show();
        owner.dismiss();
    }
}
