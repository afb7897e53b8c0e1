/*
 * Starts one named thread per ticket request. The thread picks one of TicketService's three fetch
 * modes and reports the outcome to the ResultCallback on that worker thread, not on the UI thread.
 * A context bound through getInstance(Context) is kept in the singleton and is used only for
 * network error toasts.
 */
package com.obletec.bplusc.ticket;

import android.content.Context;
import android.widget.Toast;

import com.evnoto.client.R;
import com.obletec.bplusc.core.callback.ResultCallback;
import com.obletec.bplusc.util.ToastUtil;

/**
 * Requests a content's DRM ticket for a reader on a background thread, and reports network
 * failures of ticket and chapter requests to the screen.
 */
public final class TicketManager {

    /** Request type handed to ResultCallback.handleResult for a ticket. */
    public static final int REQUEST_TICKET = 1;

    private static TicketManager instance;

    private Context context;

    private TicketManager() {
    }

    public static synchronized TicketManager getInstance() {
        if (instance == null) {
            instance = new TicketManager();
        }
        return instance;
    }

    /**
     * Rebinds the shared instance's context on every call. Callers of the no-argument getInstance
     * keep whichever context was set last.
     */
    public static synchronized TicketManager getInstance(Context context) {
        TicketManager manager = getInstance();
        manager.context = context;
        return manager;
    }

    /**
     * Fetches the ticket in the background. The callback gets handleResult("0", REQUEST_TICKET,
     * ticket bytes) on success, or handleError with the ticket service's result code.
     *
     * @param blocking retry as TicketService.fetchBlocking does
     * @param cachedOnly read only the ticket cache
     */
    public void requestTicket(final String contentId, final ResultCallback callback, final boolean blocking,
            final boolean cachedOnly) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TicketService service = TicketService.getInstance();
                byte[] ticket;
                // cachedOnly takes priority over blocking when both are true.
                if (cachedOnly) {
                    ticket = service.fetchCached(contentId);
                } else if (blocking) {
                    ticket = service.fetchBlocking(contentId);
                } else {
                    ticket = service.fetchNonBlocking(contentId);
                }
                if (callback == null) {
                    return;
                }
                // Success needs a non-empty ticket and result code 0. The code is read from the
                // shared service after the fetch, so another fetch finishing in between could
                // change it.
                if (ticket != null && ticket.length > 0 && service.getResultCode() == 0) {
                    callback.handleResult("0", REQUEST_TICKET, ticket);
                } else {
                    // Examples: a null ticket with code 0 gives handleError(1); an empty ticket
                    // with code 0 gives handleError(0); any nonzero code is passed through
                    // unchanged.
                    callback.handleError(ticket == null && service.getResultCode() == 0 ? 1 : service.getResultCode());
                }
            }
        }, "TicketRequest").start();
    }

    /**
     * A request to the given address failed because the network is down.
     */
    public void handleNetworkError(int address) {
        // Without a bound context, nothing is shown.
        if (context != null) {
            ToastUtil.showToastResource(context, R.string.network_error, Toast.LENGTH_SHORT);
        }
    }
}
