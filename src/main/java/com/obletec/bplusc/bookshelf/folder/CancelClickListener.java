/*
 * Closes the folder name dialog without validating or saving anything when the cancel button is
 * tapped.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final FolderNameDialog dialog;

    CancelClickListener(FolderNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
