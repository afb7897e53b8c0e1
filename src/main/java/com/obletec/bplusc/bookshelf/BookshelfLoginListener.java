package com.obletec.bplusc.bookshelf;

final class BookshelfLoginListener implements LoginCallback {
    final LocalBookShelf shelf;

    BookshelfLoginListener(LocalBookShelf localBookShelf) {
        shelf = localBookShelf;
    }

    /**
     * Choice 2 (backup) in the cloud dialog: backs the shelf up to the cloud.
     */
    @Override
    public final void loginSuccess() {
        CloudBookshelfSync sync = new CloudBookshelfSync(shelf.context);
        sync.setListener(shelf.refreshListener);
        sync.startBackup();
    }

    @Override
    public final void loginFailed() {
    }
}
