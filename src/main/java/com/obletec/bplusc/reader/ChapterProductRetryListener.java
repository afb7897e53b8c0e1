/*
 * Resend callback that re-issues the pending request through retryByCode on success. A failed
 * resend leaves the screen untouched.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendRequestCallback;

final class ChapterProductRetryListener implements ResendRequestCallback {
    final ChapterProductRichInfo richInfo;

    ChapterProductRetryListener(ChapterProductRichInfo info) {
        this.richInfo = info;
    }

    @Override
    public final void resendRequest(boolean success) {
        if (success) {
            richInfo.retryByCode();
        }
    }
}
