package com.obletec.bplusc.bookshelf.folder;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Every key except search returns false, back included, so those keys keep the dialog's default
 * handling.
 */
final class SearchKeyListener implements DialogInterface.OnKeyListener {
    final FolderNameDialog dialog;

    SearchKeyListener(FolderNameDialog dialog) {
        this.dialog = dialog;
    }

    // Consumes the search key so it does not affect the dialog
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
