/*
 * Login callback for the shelf: on success it starts a CloudBookshelfSync for the shelf's context,
 * reporting to the shelf's refreshListener, and a failed login does nothing.
 */
package com.obletec.bplusc.bookshelf;

final class CloudSyncLoginListener implements LoginCallback {
    final LocalBookShelf shelf;

    CloudSyncLoginListener(LocalBookShelf localBookShelf) {
        shelf = localBookShelf;
    }

    /**
     * Choice 3 (sync) in the cloud dialog: syncs the shelf from the cloud.
     */
    @Override
    public final void loginSuccess() {
        // A new sync object per successful login; no reference to it is kept after startSync.
        CloudBookshelfSync sync = new CloudBookshelfSync(shelf.context);
        sync.setListener(shelf.refreshListener);
        sync.startSync();
    }

    @Override
    public final void loginFailed() {
    }
}
