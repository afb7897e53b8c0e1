package com.obletec.bplusc.bookshelf.folder;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back and every key other than search return false, so the dialog handles them as usual.
 */
final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    final FolderDeleteDialog dialog;

    DialogBackKeyListener(FolderDeleteDialog dialog) {
        this.dialog = dialog;
    }

    // Consumes the search key so it does not affect the dialog
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
