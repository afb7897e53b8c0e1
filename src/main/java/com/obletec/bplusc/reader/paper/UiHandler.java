/*
 * Handler that acts on the reader by message.what, with unknown values ignored. Each message is
 * handled only while its reader is still MnPaperReader.instance.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 closes the loading popups, message 1 shows the content area again.
 */
final class UiHandler extends Handler {
    final MnPaperReader reader;

    UiHandler(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A message queued before the reader was replaced or closed is dropped here instead of
        // touching an old reader.
        if (MnPaperReader.instance != this.reader) {
            return;
        }
        switch (msg.what) {
        case 0:
            this.reader.dismissPopups();
            break;
        case 1:
            this.reader.showSidePanel();
            break;
        default:
            break;
        }
    }
}
