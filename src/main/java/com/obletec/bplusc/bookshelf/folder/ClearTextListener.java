/*
 * Empties the folder name field when the clear button is tapped; the resulting text change makes
 * NameTextWatcher hide that button.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.view.View;

final class ClearTextListener implements View.OnClickListener {
    final FolderNameDialog dialog;

    ClearTextListener(FolderNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        FolderNameDialog folderNameDialog = this.dialog;
        folderNameDialog.nameEdit.setText("");
    }
}
