package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 refreshes the progress and the bookmark icon of the magazine reader.
 */
final class ChapterListHandler extends Handler {
    final MagazineReader reader;

    ChapterListHandler(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1 && !reader.destroyed) {
            reader.updateProgress();
            reader.refreshBookmarkState(false);
        }
    }
}
