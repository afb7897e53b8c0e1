/*
 * One-method interface, so a lambda can serve as the listener that gets the response string and
 * the content id together.
 */
package com.obletec.bplusc.httpservice.service;

/**
 * Receives the result code of a download request and the content id it was for.
 */
public interface DownloadContentCallback {

    void onResult(String response, String contentId);
}
