/*
 * Holds what KeyProvider.fetch needs for one request, a fixed URL and an optional body, and takes
 * the reply through onReceive. A subclass calls setPayload to turn the request into a POST, and
 * overrides onReceive to keep the body.
 */
package sdk.core.push.service.network.task;

import java.io.IOException;

/**
 * A network task of the push SDK: its URL, an optional payload sent as the request body, and
 * onReceive for the reply.
 */
public abstract class BaseTask {

    private final String url;

    private byte[] payload;

    protected BaseTask(String url) {
        this.url = url;
    }

    public abstract int getType();

    public String getUrl() {
        return url;
    }

    protected void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * The reply body; the default keeps nothing.
     */
    public void onReceive(byte[] result) throws IOException {
    }
}
