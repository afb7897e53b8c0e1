/*
 * Finishes a FolderListDialog action on the handler's thread. It broadcasts a shelf refresh,
 * closes the refresher if one exists, closes the dialog, then notifies changeListener. The message
 * contents are ignored.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler {
    final FolderListDialog owner;

    DismissHandler(FolderListDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.owner.refreshBookshelf();
        if (this.owner.refresher != null) {
            this.owner.refresher.dismiss();
        }
        this.owner.dismiss();
        if (this.owner.changeListener != null) {
            this.owner.changeListener.onRefresh();
        }
    }
}
