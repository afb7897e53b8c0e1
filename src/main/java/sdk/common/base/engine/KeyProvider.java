/*
 * Runs the push SDK's network tasks on one background thread, in the order submit is called, and
 * reports each result to the registered listeners. submit queues a Runnable on the single-thread
 * executor. For a TaskWrapper, runTask calls fetch to send the request and hands the whole body to
 * the task's onReceive. Listeners then get onResponse, or onError with the wrapper if any step
 * throws. A DownloadResponse passed to submit skips the network and goes straight to onResponse.
 * The listener list is the only state shared between callers and the worker, so it is touched only
 * in synchronized methods, and callbacks run on a copy of it.
 */
package sdk.common.base.engine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.common.base.dispatch.DownloadError;
import sdk.common.base.dispatch.handler.DownloadListener;
import sdk.common.base.dispatch.handler.DownloadResponse;
import sdk.core.push.service.network.task.BaseTask;
import sdk.core.push.service.network.task.TaskWrapper;

/**
 * The push SDK's task engine and key holder. Submitted tasks run one at a time on a background
 * thread: a wrapped task is fetched from its URL (POST when it has a payload, else GET), its reply
 * goes to onReceive, and the listeners hear of the outcome. No report keys are held, so reports go
 * out unencrypted.
 */
public final class KeyProvider {

    /**
     * Milliseconds, applied separately to the connect and the read timeout, so each wait can last
     * up to 30 s before fetch throws.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Created on the first getInstance call and kept for the life of the process; nothing here
     * resets it.
     */
    private static KeyProvider instance;

    /**
     * Guarded by this object's lock; callbacks iterate over snapshot() copies, never over this
     * list.
     */
    private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();

    /**
     * A single thread, so tasks never overlap and a slow fetch holds back every task queued after
     * it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private byte[] cipherKey;

    private byte[] key;

    private KeyProvider() {
    }

    /**
     * Synchronized on the class, so two threads calling at once get the same instance.
     */
    public static synchronized KeyProvider getInstance() {
        if (instance == null) {
            instance = new KeyProvider();
        }
        return instance;
    }

    /**
     * Nothing in this class assigns cipherKey or key, so both getters return null and callers must
     * handle that.
     */
    public synchronized byte[] getCipherKey() {
        return cipherKey;
    }

    public synchronized byte[] getKey() {
        return key;
    }

    /**
     * Duplicates are found by equals and skipped, so a listener registered twice still hears each
     * event once.
     */
    public synchronized void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Copies under the lock so callbacks run without holding it; a listener that calls addListener
     * from inside a callback causes no ConcurrentModificationException and joins from the next
     * event.
     */
    private synchronized List<DownloadListener> snapshot() {
        return new ArrayList<DownloadListener>(listeners);
    }

    /**
     * @param task a TaskWrapper to run, or a DownloadResponse (such as a session listing) to
     *             hand straight to the listeners
     */
    public void submit(final Object task, boolean urgent, boolean notify) {
        // Copied into a final local so the anonymous Runnable can capture it.
        final boolean report = notify;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Anything that is neither a TaskWrapper nor a DownloadResponse is dropped
                // silently, and so is a DownloadResponse when notify is false.
                if (task instanceof TaskWrapper) {
                    runTask((TaskWrapper) task, report);
                } else if (task instanceof DownloadResponse && report) {
                    for (DownloadListener listener : snapshot()) {
                        listener.onResponse((DownloadResponse) task);
                    }
                }
            }
        });
    }

    /**
     * With report false the task still runs and its onReceive still gets the body; only the
     * listener calls are skipped.
     */
    private void runTask(TaskWrapper wrapper, boolean report) {
        BaseTask task = wrapper.task;
        try {
            // fetch throws on a connection failure, a timeout or a status of 400 or more, and then
            // onReceive never runs; an exception from onReceive itself, such as a failed file
            // write, is handled the same way.
            task.onReceive(fetch(task));
            // Only tasks that are also a DownloadResponse, such as ResourceTask, produce
            // onResponse; other tasks succeed with no listener call.
            if (report && task instanceof DownloadResponse) {
                for (DownloadListener listener : snapshot()) {
                    listener.onResponse((DownloadResponse) task);
                }
            }
        } catch (Exception e) {
            // The try also covers the onResponse loop, so a listener that throws skips the
            // remaining onResponse calls and every listener then gets onError; the wrapper is
            // passed, and listeners reach the failed task through its task field.
            if (report) {
                for (DownloadListener listener : snapshot()) {
                    listener.onError((DownloadError) wrapper);
                }
            }
        }
    }

    /**
     * Without a payload the connection keeps HttpURLConnection's default GET; with one, the method
     * is set before getOutputStream, because opening the stream starts the request.
     */
    private static byte[] fetch(BaseTask task) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            byte[] payload = task.getPayload();
            // Only null means GET; an empty array still sends a POST with an empty body.
            if (payload != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                OutputStream out = connection.getOutputStream();
                out.write(payload);
                out.close();
            }
            // Error statuses stop here, so the caller gets an IOException naming the code, such as
            // "HTTP 404", and the error body is never read.
            if (connection.getResponseCode() >= 400) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            // The whole body is held in memory before onReceive sees it.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream; each pass copies only the len bytes actually read.
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            return body.toByteArray();
        } finally {
            // Runs on success and on every throw, so the connection is released even when the
            // status check or a read fails.
            connection.disconnect();
        }
    }
}
