/*
 * Opens FolderNameDialog for the detail dialog's folder item, then dismisses the detail dialog.
 * The rename dialog is shown before the dismiss.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.view.View;

final class FolderRenameClickListener implements View.OnClickListener {
    final FolderDetailDialog owner;

    FolderRenameClickListener(FolderDetailDialog folderDetailDialog) {
        this.owner = folderDetailDialog;
    }

    @Override
    public final void onClick(View v) {
        FolderNameDialog dialog = new FolderNameDialog(owner.context, owner.folderItem);
        dialog.show();
        owner.dismiss();
    }
}
