/*
 * Handler that clears the paper news cache when asked, but only for the reader that is current.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 deletes the cached images of the paper pages.
 */
final class CleanupHandler extends Handler {
    final MnPaperReader reader;

    CleanupHandler(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages for a reader that is no longer the current instance do nothing.
        if (MnPaperReader.instance != this.reader) {
            return;
        }
        // A new PaperNewsCache is made for each clear; other message codes are ignored.
        if (msg.what == 0) {
            new PaperNewsCache().clearAll();
        }
    }
}
