/*
 * Passes each message to ChapterLoader.handleUpdateResult, with arg1 turned into a string code and
 * obj as the payload, and ignores it once the loader has been released.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

final class ChapterUpdateHandler extends Handler {

    ChapterUpdateHandler(ChapterLoader loader) {
        owner = loader;
    }

    private final ChapterLoader owner;

    @Override
    public final void handleMessage(Message msg) {
        if (!owner.released) {
            ChapterLoader.handleUpdateResult(owner, String.valueOf(msg.arg1), msg.obj);
        }
    }
}
