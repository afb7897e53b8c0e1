/*
 * Forwards shelf item taps and long presses to LocalBookShelfView. A tap stores the given position
 * array in positionBuffer before onItemClick, and a long press first broadcasts the
 * abandon-intercept action, then returns onItemLongPress's result.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;

final class ShelfItemListenerImpl implements ItemSelectionListener {

    final LocalBookShelf shelf;

    ShelfItemListenerImpl(LocalBookShelf localBookShelf) {
        shelf = localBookShelf;
    }

    @Override
    public final void onSelectionChanged(ShelfItem item, int[] position) {
        shelf.shelfBlock.positionBuffer = position;

        shelf.shelfBlock.onItemClick(item, 1);
    }

    @Override
    public final boolean isSelected(ShelfItem item) {
        shelf.context.sendBroadcast(new Intent("MAIN_SCREEN_ABANDON_INTERCEPT_ACTIONcom.evnoto.client"));

        return shelf.shelfBlock.onItemLongPress(item);
    }
}
