/*
 * Forwards a ticket error code to ResultCodeHandler, using the activity most recently bound
 * through getInstance.
 */
package com.obletec.bplusc.ticket;

import android.app.Activity;

/**
 * Shows the message for a failed DRM ticket request on a reader screen.
 */
public final class TicketErrorHandler {

    private static TicketErrorHandler instance;

    private Activity activity;

    private TicketErrorHandler() {
    }

    public static synchronized TicketErrorHandler getInstance(Activity activity) {
        if (instance == null) {
            instance = new TicketErrorHandler();
        }
        instance.activity = activity;
        return instance;
    }

    public void handleError(int errorCode) {
        // With no activity bound, or with one that is finishing, the error is dropped without any
        // message.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ResultCodeHandler.getInstance(activity).showError(errorCode);
    }
}
