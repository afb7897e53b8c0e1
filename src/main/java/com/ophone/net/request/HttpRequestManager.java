/*
 * Runs queued GET requests one after another on a single background thread. addRequest enqueues a
 * request and fetch downloads the whole body. The result goes to the request's handler as a
 * message whose what is the request id and whose obj is the bytes, or null on failure.
 */
package com.ophone.net.request;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Message;

import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

/**
 * Runs HttpRequests one at a time on a background thread and posts each reply to the request's
 * handler.
 */
public final class HttpRequestManager {

    private static final String TAG = "HttpRequestManager";

    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 12000;

    private static HttpRequestManager instance;

    /**
     * One worker thread, so requests complete in the order they were added.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private HttpRequestManager() {
    }

    public static synchronized HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    public void addRequest(final HttpRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] body = fetch(request.url);
                // With no handler the body is fetched and then dropped.
                if (request.handler != null) {
                    Message message = request.handler.obtainMessage(request.id, body);
                    request.handler.sendMessage(message);
                }
            }
        });
    }

    private static byte[] fetch(String url) {
        HttpURLConnection connection = null;
        try {
            // Opens the URL as rewritten by ErrorMessages.toWapHost.
            connection = (HttpURLConnection) new URL(ErrorMessages.toWapHost(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Only 200 counts as success; any other status, even 204, yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // A 200 with an empty body yields an empty array, which the handler can tell apart
            // from null.
            return out.toByteArray();
        } catch (Exception e) {
            // Timeouts, bad URLs and read errors are logged and reported as null.
            Logger.error(TAG, "request failed: " + e.toString());
            return null;
        } finally {
            if (connection != null) {
                // Releases the connection on every path.
                connection.disconnect();
            }
        }
    }
}
