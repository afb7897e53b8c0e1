/*
 * Runs a ticket fetch on a background thread through TicketFetcher, taking the refresh flag from
 * the first argument.
 */
package com.obletec.bplusc.ticket;

import android.os.AsyncTask;

import com.obletec.bplusc.network.callback.ProgressCallback;

public final class TicketTask
        extends AsyncTask
        implements ProgressCallback {
    @Override
    protected final Object doInBackground(Object[] params) {
        // With no arguments it returns null. Any exception is printed and also yields null.
        return params.length > 0 ? requestTicket((Boolean) params[0]) : null;
    }

    @Override
    public final void onProgress(int aProgress) {
    }

    private String requestTicket(boolean refresh) {
        String ticket = null;
        try {
            ticket = TicketFetcher.getInstance().fetchTicket(this, refresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ticket;
    }
}
