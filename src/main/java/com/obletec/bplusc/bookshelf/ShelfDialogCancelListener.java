package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.view.Cancellable;

/**
 * Nulls the shelf's confirmDialog when the loading dialog is cancelled, so dismissRefreshDialog
 * then finds nothing to dismiss.
 */
final class ShelfDialogCancelListener implements Cancellable {
    final LocalBookShelf shelf;

    ShelfDialogCancelListener(LocalBookShelf localBookShelf) {
        shelf = localBookShelf;
    }

    @Override
    public final void cancel() {
        shelf.confirmDialog = null;
    }
}
