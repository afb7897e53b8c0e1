package com.obletec.bplusc.reader.book.chapter;

import android.os.Message;

import com.obletec.bplusc.login.ResendRequestCallback;

/**
 * Retry callback for the page request.
 * On retry, requests the remaining chapters again; otherwise clears the
 * loader's state and reports the failure to the handler.
 */
final class ChapterPageRetryCallback implements ResendRequestCallback {

    ChapterPageRetryCallback(ChapterLoader loader) {
        owner = loader;
    }

    private final ChapterLoader owner;

    @Override
    public final void resendRequest(boolean retry) {
        if (retry) {
            // Without a chapter list, loading restarts from the starting block.
            if (owner.chapterList == null) {
                owner.loadBlock(owner.startBlock);
            } else {
                int total = owner.chapterList.getChapterCount();
                // Next request begins after offset plus expected chapters, e.g. total 2500 and
                // fetched 1200 leave 1300, capped to 1000, requested from 1201.
                int fetched = owner.offset + owner.expectedCount;
                int remaining = total - fetched;
                // at most 1000 chapters per request
                int count = remaining >= 1000
                        ? 1000 : remaining;
                owner.requestPages(fetched + 1, count);
            }
        } else {
            // Loader state is reset before the failure (what 2, arg1 5) is posted.
            ChapterLoader.cancelPending(owner);
            ChapterLoader.clearChapterCache(owner);
            ChapterLoader.resetPages(owner);

            // report the failure to the handler
            Message errorMsg = new Message();
            errorMsg.what = 2;
            errorMsg.arg1 = 5;
            errorMsg.obj = null;
            owner.handler.sendMessage(errorMsg);
        }
    }
}
