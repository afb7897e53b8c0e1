/*
 * Key listener for FolderDetailDialog. Returning true for the search key consumes it, so the
 * dialog ignores it. Every other key returns false and gets default handling, so back still works.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class FolderDetailKeyListener implements DialogInterface.OnKeyListener {
    final FolderDetailDialog owner;

    FolderDetailKeyListener(FolderDetailDialog folderDetailDialog) {
        this.owner = folderDetailDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 屏蔽搜索键
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
