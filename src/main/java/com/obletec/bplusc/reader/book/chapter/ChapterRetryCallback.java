package com.obletec.bplusc.reader.book.chapter;

import android.os.Message;

import com.obletec.bplusc.login.ResendRequestCallback;

/**
 * Retry callback for the chapter range request.
 * On retry, requests the range again; otherwise clears the pending
 * state and reports the failure to the handler.
 */
final class ChapterRetryCallback implements ResendRequestCallback {

    ChapterRetryCallback(ChapterLoader loader) {
        owner = loader;
    }

    private final ChapterLoader owner;

    @Override
    public final void resendRequest(boolean retry) {
        if (retry) {
            // With no partial list yet, the whole range is requested from -1 with a count of 1000.
            if (owner.pendingList == null) {
                ChapterLoader.requestRange(owner, -1, 1000);
            } else {
                // Resume after the chapters already expected, e.g. expectedCount 200 of totalCount
                // 500 requests from 201 with a count of 300.
                ChapterLoader.requestRange(owner, owner.expectedCount + 1,
                        owner.totalCount - owner.expectedCount);
            }
        } else {
            // Pending state is cleared before the failure (what 2, arg1 4) is posted, so the
            // handler sees an idle loader.
            ChapterLoader.clearPendingState(owner);
            owner.loading = false;
            owner.pendingList = null;

            // report the failure to the handler
            Message errorMsg = new Message();
            errorMsg.what = 2;
            errorMsg.arg1 = 4;
            errorMsg.obj = null;
            owner.handler.sendMessage(errorMsg);
        }
    }
}
