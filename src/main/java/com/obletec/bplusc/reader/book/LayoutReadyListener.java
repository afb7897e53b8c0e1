/*
 * Hands the reader to BookReader.checkDisplaySize on every global layout pass of the view tree it
 * is registered with.
 */
package com.obletec.bplusc.reader.book;

import android.view.ViewTreeObserver;

final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BookReader reader;

    LayoutReadyListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onGlobalLayout() {
        BookReader.checkDisplaySize(reader);
    }
}
