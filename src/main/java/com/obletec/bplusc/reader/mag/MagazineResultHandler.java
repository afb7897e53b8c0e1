/*
 * Unpacks presenter reply messages on this handler's thread and passes them to
 * MagazineReader.handleResult.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

/**
 * Presenter replies of the magazine reader: arg1 is the status, what the request type and obj the
 * response, all handed to handleResult.
 */
final class MagazineResultHandler extends Handler {
    final MagazineReader reader;

    MagazineResultHandler(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Replies that arrive after the reader is destroyed are dropped.
        if (reader.destroyed) {
            return;
        }
        // The int status becomes a string, so an arg1 of 0 is passed as "0".
        reader.handleResult(String.valueOf(msg.arg1), msg.what, msg.obj);
    }
}
