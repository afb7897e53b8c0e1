/*
 * Click handler that dismisses its owning FolderDetailDialog; that dialog's onCreate attaches it
 * to the close layout.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.view.View;

final class FolderCloseClickListener implements View.OnClickListener {
    final FolderDetailDialog owner;

    FolderCloseClickListener(FolderDetailDialog folderDetailDialog) {
        this.owner = folderDetailDialog;
    }

    @Override
    public final void onClick(View v) {
        owner.dismiss();
    }
}
