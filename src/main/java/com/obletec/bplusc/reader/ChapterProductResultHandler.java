/*
 * Main-thread handler that passes each request result to the rich-info screen as a string code,
 * then releases its click lock.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

final class ChapterProductResultHandler extends Handler {
    final ChapterProductRichInfo richInfo;

    ChapterProductResultHandler(ChapterProductRichInfo info) {
        this.richInfo = info;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // For message 94 the result code comes from arg2; every other message carries it in arg1.
        if (msg.what == 94) {
            richInfo.onRequestResult(String.valueOf(msg.arg2), msg.what, msg.obj);
        } else {
            richInfo.onRequestResult(String.valueOf(msg.arg1), msg.what, msg.obj);
        }
        // The click lock is released after each result.
        ChapterProductRichInfo.unlockClick(richInfo);
    }
}
