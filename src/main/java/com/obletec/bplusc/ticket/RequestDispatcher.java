/*
 * Performs a ticket request as a plain HTTP GET through HttpURLConnection. It collects the status
 * code, headers, body and result code into a new Response, and records the request's progress in
 * request.state. The singleton keeps no per-request data, so concurrent calls share nothing except
 * the Request objects they are given.
 */
package com.obletec.bplusc.ticket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.obletec.bplusc.ticket.request.Request;
import com.obletec.bplusc.ticket.request.Response;
import com.obletec.bplusc.util.Logger;

/**
 * Runs a queued request on the calling thread and hands the reply to the request's listener
 * before returning, so the caller can read what the listener stored. The reply's resultText is
 * the "result-code" header.
 */
public final class RequestDispatcher {

    private static final String TAG = "RequestDispatcher";

    private static final int TIMEOUT = 30000;

    private static RequestDispatcher instance;

    private RequestDispatcher() {
    }

    public static synchronized RequestDispatcher getInstance() {
        if (instance == null) {
            instance = new RequestDispatcher();
        }
        return instance;
    }

    public void enqueue(Request request) {
        Response response = new Response();
        HttpURLConnection connection = null;
        try {
            // State 1 marks the request as running. The finally block sets 2 on every outcome,
            // before the listener sees the response.
            request.state = 1;
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            // Connect and read are each capped at 30 seconds. A timeout in either ends in the
            // SocketTimeoutException branch as status 11.
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (request.headers != null) {
                // headers holds names and values in alternating slots. A trailing name without a
                // value is ignored, and a pair with a null value is skipped, so
                // {"A","1","B",null,"C"} sets only A: 1.
                for (int i = 0; i + 1 < request.headers.length; i += 2) {
                    if (request.headers[i + 1] != null) {
                        connection.setRequestProperty(request.headers[i], request.headers[i + 1]);
                    }
                }
            }
            // getResponseCode sends the request. Connection failures throw here and end as status
            // 1, or as 11 on a timeout.
            response.httpStatus = connection.getResponseCode();
            List<String> headers = new ArrayList<String>();
            // Response headers are flattened into the same alternating name, value form, keeping
            // only the first value of each. The status line, whose key is null, is dropped.
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
                    headers.add(entry.getKey());
                    headers.add(entry.getValue().get(0));
                }
            }
            response.responseHeaders = headers.toArray(new String[headers.size()]);
            response.resultText = connection.getHeaderField("result-code");
            // Only statuses below 400 read the body as data with status 0. Statuses of 400 and
            // above give status 1 with no body read, but headers and resultText are still filled.
            if (response.httpStatus < 400) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                response.data = out.toByteArray();
                response.status = 0;
            } else {
                response.status = 1;
            }
        } catch (SocketTimeoutException e) {
            response.status = 11;
        } catch (Exception e) {
            Logger.error(TAG, "request failed: " + e.toString());
            response.status = 1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            request.state = 2;
        }
        // The listener runs after disconnect, on the calling thread, for failures as well as
        // successes.
        if (request.listener != null) {
            request.listener.onResponse(response);
        }
    }
}
