/*
 * Retry hook for the part content request: when asked to resend, it calls
 * MagazineReader.sendPartContentRequest.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.ResendRequestCallback;

/**
 * Sends the failed part content request again.
 */
final class PartContentRetryListener implements ResendRequestCallback {
    final MagazineReader reader;

    PartContentRetryListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void resendRequest(boolean showAnimation) {
        if (this.reader.destroyed) {
            return;
        }
        // showAnimation is ignored here, so no progress dialog appears, unlike in
        // RetryCallbackListener.
        this.reader.sendPartContentRequest();
    }
}
