/*
 * Receives task outcomes through onResponse and onError, and identifies itself with a long tag.
 */
package sdk.common.base.dispatch.handler;

import sdk.common.base.dispatch.DownloadError;

/**
 * Receives the outcomes of the tasks that the engine runs.
 */
public interface DownloadListener {

    long getTag();

    boolean onResponse(DownloadResponse response);

    boolean onError(DownloadError downloadError);
}
