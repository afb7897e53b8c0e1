/*
 * Closes the delete confirmation dialog without touching the folder or its books when cancel is
 * tapped.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.view.View;

final class DeleteCancelListener implements View.OnClickListener {
    final FolderDeleteDialog dialog;

    DeleteCancelListener(FolderDeleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
