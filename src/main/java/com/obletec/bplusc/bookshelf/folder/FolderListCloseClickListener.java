/*
 * Click handler that dismisses its FolderListDialog; onCreate attaches it to the close layout.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.view.View;

final class FolderListCloseClickListener implements View.OnClickListener {
    final FolderListDialog owner;

    FolderListCloseClickListener(FolderListDialog folderListDialog) {
        this.owner = folderListDialog;
    }

    @Override
    public final void onClick(View v) {
        owner.dismiss();
    }
}
