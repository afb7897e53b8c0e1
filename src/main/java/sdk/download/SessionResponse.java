/*
 * Describes one download session for the listeners: its id, name, priority and folder, plus the
 * ResourceItem list to fetch. It implements both DownloadResponse and DownloadError, so the same
 * object can go to onResponse as a listing, or to onError with cause set.
 */
package sdk.download;

import java.io.File;
import java.util.List;

import sdk.common.base.dispatch.DownloadError;
import sdk.common.base.dispatch.handler.DownloadResponse;

/**
 * The listing of a download session: its folder and the resources to fetch. A failed listing
 * carries its cause.
 */
final class SessionResponse implements DownloadResponse, DownloadError {

    static final int TYPE = -559105;

    final String taskId;

    final String taskName;

    final int priority;

    final File dir;

    /** ResourceItem entries; null or empty when there is nothing to fetch. */
    List items;

    Throwable cause;

    SessionResponse(String taskId, String taskName, int priority, File dir) {
        this.taskId = taskId;
        this.taskName = taskName;
        this.priority = priority;
        this.dir = dir;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
