package com.obletec.bplusc.bookshelf;

final class BookshelfLoginListener implements LoginCallback {
    final LocalBookShelf shelf;

    BookshelfLoginListener(LocalBookShelf v) {
        shelf = v;
    }

    /**
     * Both callbacks are empty, so the login outcome changes nothing on the shelf.
     */
    @Override
    public final void loginSuccess() {
    }

    @Override
    public final void loginFailed() {
    }
}
