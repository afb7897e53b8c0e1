/*
 * Hides the reader's flip layout on the looper of the thread that built this handler: message 0
 * triggers hideFlipLayout, and every message is ignored once the reader's handler field is null.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

final class FlipLayoutHideHandler extends Handler {
    final BookReader reader;

    FlipLayoutHideHandler(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are dropped once the reader's handler is null. Only what 0 has an effect: it
        // hides the flip layout.
        if (reader.handler == null) {
            return;
        }
        if (msg.what == 0) {
            reader.hideFlipLayout();
        }
    }
}
