/*
 * Adapts a FolderDeleteDialog to FolderActionCallback. Only the refresh hook acts, broadcasting a
 * bookshelf refresh through the dialog's context; prepare and finish do nothing.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.Intent;

final class DeleteDialogCallback implements FolderActionCallback {
    final FolderDeleteDialog dialog;

    DeleteDialogCallback(FolderDeleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPrepare() {
    }

    @Override
    public final void onRefresh() {
        Intent intent = new Intent("refresh_bookshelf_broadcast");
        this.dialog.context.sendBroadcast(intent);
    }

    @Override
    public final void onFinish() {
    }
}
