/*
 * Each of the three bottom-bar callbacks reloads the shelf view's list. The shelf also hands this
 * listener to CloudBookshelfSync after a backup login.
 */
package com.obletec.bplusc.bookshelf;

final class ShelfRefreshListener implements BottomBarListener {
    final LocalBookShelf shelf;

    ShelfRefreshListener(LocalBookShelf localBookShelf) {
        shelf = localBookShelf;
    }

    @Override
    public final void onShow() {
        shelf.shelfBlock.reloadList();
    }

    @Override
    public final void onHide() {
        shelf.shelfBlock.reloadList();
    }

    @Override
    public final void onReset() {
        shelf.shelfBlock.reloadList();
    }
}
