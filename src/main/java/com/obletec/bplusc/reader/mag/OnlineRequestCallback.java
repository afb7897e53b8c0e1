/*
 * Bridges the online request task's ResultCallback to MagazineReader, dropping replies and errors
 * once the reader is destroyed.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.core.callback.ResultCallback;

/**
 * Hands the reply of the online request task to the magazine reader.
 */
final class OnlineRequestCallback implements ResultCallback {
    final MagazineReader reader;

    OnlineRequestCallback(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final boolean handleResult(String status, int requestType, Object response) {
        // For a destroyed reader false is returned, so the result counts as not handled.
        if (this.reader.destroyed) {
            return false;
        }
        return this.reader.handleResult(status, requestType, response);
    }

    @Override
    public final void handleError(int errorCode) {
        // Errors for a destroyed reader are ignored silently.
        if (!this.reader.destroyed) {
            this.reader.handleError(errorCode);
        }
    }
}
