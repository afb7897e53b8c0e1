/*
 * Receives the hide message that PaginationHideTask sends from the timer thread and hides the page
 * number on this handler's own thread.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

/**
 * Hides the page number on the UI thread when the hide timer fires.
 */
final class PaginationHandler extends Handler {
    final PaginationView view;

    PaginationHandler(PaginationView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message hides the number, whatever its what value is.
        this.view.hide();
    }
}
