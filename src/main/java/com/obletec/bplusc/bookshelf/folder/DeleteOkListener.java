/*
 * Carries out a confirmed folder deletion. It closes the dialog, removes the folder record by id,
 * then either deletes the folder's books or only resets them, depending on the checkbox. Shelf
 * changes go through a ShelfOperationManager whose callback broadcasts a refresh.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.bookshelf.BookShelfManager;
import com.obletec.bplusc.bookshelf.ShelfOperationManager;
import com.evnoto.client.R;

final class DeleteOkListener implements View.OnClickListener {
    final FolderDeleteDialog dialog;

    DeleteOkListener(FolderDeleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Dismissal comes first, so the dialog is gone before any shelf work starts.
        this.dialog.dismiss();
        ShelfOperationManager folderMgr = new ShelfOperationManager(this.dialog.context, new DeleteDialogCallback(this.dialog));
        BookShelfManager.getInstance(this.dialog.context).deleteFolderById(this.dialog.folderInfo.folderRecord.contentId);
        // Either delete the folder's books too, or only take them out of the folder
        CheckBox checkBox = (CheckBox) this.dialog.findViewById(R.id.checkbox);
        if (checkBox.isChecked()) {
            folderMgr.deleteBatch(this.dialog.folderInfo.items, false);
        } else {
            folderMgr.resetBooks(this.dialog.folderInfo.items);
        }
    }
}
