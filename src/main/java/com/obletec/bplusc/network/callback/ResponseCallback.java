/*
 * Declares one callback method that hands a Response to its listener.
 */
package com.obletec.bplusc.network.callback;

import com.obletec.bplusc.ticket.request.Response;

/**
 * Receives the reply of a queued request.
 */
public interface ResponseCallback {

    void onResponse(Response response);
}
