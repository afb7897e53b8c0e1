/*
 * Handler that tidies the screen after a page load, but only for the current reader instance.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 arrives when a page has finished loading: the loading popups close and the content area is sized again.
 */
final class MessageHandler extends Handler {
    final MnPaperReader reader;

    MessageHandler(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages meant for a reader that is no longer current are ignored.
        if (MnPaperReader.instance != this.reader) {
            return;
        }
        if (msg.what == 0) {
            this.reader.dismissPopups();
            // The popups close before the content area is resized.
            this.reader.resizeContent();
        }
    }
}
