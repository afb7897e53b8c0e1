/*
 * Fixed to one request type when created, it re-sends that request through the reader, unless the
 * reader is already destroyed.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.ResendRequestCallback;

/**
 * Sends the failed request of the given type again: 2 the order, 3 the part content, 11 the
 * promotion; any other type reloads the chapter information.
 */
final class ErrorRetryListener implements ResendRequestCallback {
    final MagazineReader reader;
    final int requestType;

    ErrorRetryListener(MagazineReader reader, int requestType) {
        this.reader = reader;
        this.requestType = requestType;
    }

    @Override
    public final void resendRequest(boolean showAnimation) {
        if (this.reader.destroyed) {
            return;
        }
        // With showAnimation, the progress dialog appears before the request goes out.
        if (showAnimation) {
            this.reader.showProgressDialog();
        }
        // For example, type 3 re-sends the part content, while type 1 or 5 falls to the default
        // and reloads the chapter information.
        switch (this.requestType) {
        case 2:
            this.reader.sendOrderRequest();
            break;
        case 3:
            this.reader.sendPartContentRequest();
            break;
        case 11:
            this.reader.sendPromotionRequest();
            break;
        default:
            this.reader.sendChapterInfoRequest();
            break;
        }
    }
}
