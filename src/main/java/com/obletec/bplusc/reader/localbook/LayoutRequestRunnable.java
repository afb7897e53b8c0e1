/*
 * Runnable posted by BottomBarListener to the reader's handler; when run it requests a layout pass
 * of the container, doing nothing if the container is null.
 */
package com.obletec.bplusc.reader.localbook;

final class LayoutRequestRunnable implements Runnable {

    final BottomBarListener listener;

    LayoutRequestRunnable(BottomBarListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.reader.containerLayout != null) {
            listener.reader.containerLayout.requestLayout();
        }
    }
}
