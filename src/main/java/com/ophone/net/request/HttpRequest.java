/*
 * Carries a request id, a URL and a reply handler; HttpRequestManager reads these fields and uses
 * the id as Message.what.
 */
package com.ophone.net.request;

import android.os.Handler;

/**
 * An asynchronous GET: the reply body reaches the handler as Message{what = id, obj = byte[]},
 * or obj = null when the request failed.
 */
public class HttpRequest {

    final int id;

    final String url;

    final Handler handler;

    public HttpRequest(int id, String url, Handler handler) {
        this.id = id;
        this.url = url;
        this.handler = handler;
    }
}
