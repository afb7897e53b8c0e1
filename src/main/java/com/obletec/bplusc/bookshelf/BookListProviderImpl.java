/*
 * Supplies the shelf view's items by passing each getItems call to the owning shelf's
 * localBookStore.loadShelfItems.
 */
package com.obletec.bplusc.bookshelf;

import java.util.List;

final class BookListProviderImpl implements ItemSource {
    final LocalBookShelf shelf;

    BookListProviderImpl(LocalBookShelf localBookShelf) {
        shelf = localBookShelf;
    }

    @Override
    public final List getItems() {
        return shelf.localBookStore.loadShelfItems();
    }
}
