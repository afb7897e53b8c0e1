package com.obletec.bplusc.bookshelf;

final class BookshelfLoginListenerB implements LoginCallback {
    final LocalBookShelf shelf;

    BookshelfLoginListenerB(LocalBookShelf localBookShelf) {
        shelf = localBookShelf;
    }

    /**
     * Choice 3 (sync) in the cloud dialog: syncs the shelf from the cloud.
     */
    @Override
    public final void loginSuccess() {
        CloudBookshelfSync sync = new CloudBookshelfSync(shelf.context);
        sync.setListener(shelf.refreshListener);
        sync.startSync();
    }

    @Override
    public final void loginFailed() {
    }
}
