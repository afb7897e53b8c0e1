/*
 * Answers the error dialog raised by ChapterDownloadHandler: retry true starts the same
 * ChapterDownloadTask again, and false releases it.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendRequestCallback;

final class ChapterRetryListener implements ResendRequestCallback {
    final ChapterDownloadTask task;

    ChapterRetryListener(ChapterDownloadTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void resendRequest(boolean retry) {
        if (retry) {
            task.start();
        } else {
            task.release();
        }
    }
}
