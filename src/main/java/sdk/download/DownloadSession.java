/*
 * Holds one download session's state, which DownloadManager's start, response and error handlers
 * share. finish marks the session finished before calling the callback, so the manager can remove
 * it afterwards.
 */
package sdk.download;

import sdk.core.push.service.config.Paths;
import sdk.common.base.engine.KeyProvider;

final class DownloadSession {
    String taskId;
    String taskName;
    int priority;
    boolean finished;
    int totalCount;
    int doneCount;
    int failedCount;
    DownloadCallback callback;
    String indexPath;
    /**
     * Each task id gets its own directory under this base.
     */
    static String baseDir = Paths.downloadDir;
    static String indexFileName = "1.html";
    KeyProvider downloader;

    DownloadSession(String taskId, String taskName, KeyProvider downloader, DownloadCallback callback) {
        this.taskId = taskId;
        this.taskName = taskName;
        this.downloader = downloader;
        this.priority = 100;
        this.callback = callback;
    }

    /**
     * callback must be non-null, since it is called without a check.
     */
    final void finish(int errorCode) {
        this.finished = true;
        this.callback.onResult(errorCode, this.indexPath);
    }
}
