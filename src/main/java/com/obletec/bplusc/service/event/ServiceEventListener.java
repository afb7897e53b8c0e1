/*
 * Single-method callback through which a background service reports an integer status code.
 */
package com.obletec.bplusc.service.event;

/**
 * Receives status events from a background service, such as a failed DRM ticket (101).
 */
public interface ServiceEventListener {

    void onServiceEvent(int statusCode);
}
