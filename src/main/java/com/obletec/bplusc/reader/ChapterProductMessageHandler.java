package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

final class ChapterProductMessageHandler extends Handler {
    final ChapterProductRichInfo richInfo;

    ChapterProductMessageHandler(ChapterProductRichInfo info) {
        this.richInfo = info;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // arg1 is passed as the result code. The click lock is released after every message, whatever
        // the outcome.
        richInfo.onRequestResultBundle(String.valueOf(msg.arg1), msg.what, msg.getData());
        ChapterProductRichInfo.unlockClick(richInfo);
    }
}
