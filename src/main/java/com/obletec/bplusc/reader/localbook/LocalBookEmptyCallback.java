/*
 * Selection callback whose two methods do nothing, so index changes and selection clears from the
 * caller have no effect on the reader.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.book.SelectionCallback;

/**
 * Empty implementation of the selection callback.
 */

final class LocalBookEmptyCallback implements SelectionCallback {

    final LocalBookReader reader;

    LocalBookEmptyCallback(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void notifyIndexChanged(int index) {}

    @Override
    public final void clearSelection() {}
}
