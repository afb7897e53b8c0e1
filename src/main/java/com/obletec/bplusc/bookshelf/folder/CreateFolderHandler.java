/*
 * Runs on the UI thread after CreateFolderTask posts its message. It refreshes the shelf, closes
 * the loading dialog, clears the per-run dialog state and notifies any callback, ignoring the
 * message contents.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.os.Handler;
import android.os.Message;

final class CreateFolderHandler extends Handler {
    final FolderNameDialog dialog;

    CreateFolderHandler(FolderNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.dialog.refreshBookshelf();
        this.dialog.loadingDialog.dismiss();
        this.dialog.loadingDialog = null;
        this.dialog.completionHandler = null;
        if (this.dialog.callback != null) {
            this.dialog.callback.onRefresh();
        }
    }
}
