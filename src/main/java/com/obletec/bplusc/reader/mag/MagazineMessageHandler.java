/*
 * Forwards each message to the reader's handleResultPartContent, passing arg1 as a decimal string
 * together with what, the data Bundle and obj.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

final class MagazineMessageHandler extends Handler {
    final MagazineReader reader;

    MagazineMessageHandler(final MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);

        // Message.getData returns an empty Bundle rather than null when no data was set.
        this.reader.handleResultPartContent(String.valueOf(msg.arg1), msg
                .what, msg.getData(), msg.obj);
    }
}
