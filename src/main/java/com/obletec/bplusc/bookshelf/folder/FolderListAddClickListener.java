/*
 * Opens FolderNameDialog with the list dialog's selected books and change listener, then dismisses
 * the list dialog. The new dialog is shown first.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.view.View;

final class FolderListAddClickListener implements View.OnClickListener {
    final FolderListDialog owner;

    FolderListAddClickListener(FolderListDialog folderListDialog) {
        this.owner = folderListDialog;
    }

    @Override
    public final void onClick(View v) {
        FolderNameDialog dialog = new FolderNameDialog(owner.context, owner.selectedBooks,
                owner.changeListener);
        dialog.show();

        owner.dismiss();

    }
}
