/*
 * Key listener for FolderListDialog. It consumes the search key by returning true. All other keys
 * return false and keep their default handling, including back.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class FolderListKeyListener implements DialogInterface.OnKeyListener {
    final FolderListDialog owner;

    FolderListKeyListener(FolderListDialog folderListDialog) {
        this.owner = folderListDialog;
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
