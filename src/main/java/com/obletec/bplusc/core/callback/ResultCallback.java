/*
 * handleError returns nothing, so only handleResult can tell the caller whether the screen is
 * still open after a reply.
 */
package com.obletec.bplusc.core.callback;

/**
 * Receives the replies of a screen's server requests: handleResult gets the status code as text,
 * the request type and the parsed response, and returns false when the reply ended the screen;
 * handleError gets the code of a request that failed before any reply.
 */
public interface ResultCallback {
    boolean handleResult(String status, int requestType, Object response);

    void handleError(int errorCode);
}
