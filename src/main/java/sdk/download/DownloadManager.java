/*
 * Runs download sessions as a single listener on a shared downloader. startSession checks the id,
 * prepares the session directory and submits a SessionResponse listing request. When the listing
 * arrives, onResponse submits one ResourceTask per item and counts completions, while onError
 * retries failed resources and counts final failures. Both callbacks find the session through the
 * sessions map keyed by task id. Once the done and failed counts reach the total, they finish the
 * session through DownloadSession.finish and remove it from the map.
 */
package sdk.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sdk.core.push.service.network.task.BaseTask;
import sdk.core.push.service.network.task.TaskWrapper;
import sdk.common.base.engine.KeyProvider;
import sdk.common.base.dispatch.DownloadError;
import sdk.common.base.dispatch.handler.DownloadListener;
import sdk.common.base.dispatch.handler.DownloadResponse;

public final class DownloadManager implements DownloadListener {
    /**
     * Shared instance, created by the first getInstance call.
     */
    private static DownloadManager instance;
    private KeyProvider downloader;
    /**
     * Active sessions keyed by task id; an entry lives from startSession until its session is
     * marked finished.
     */
    private Map sessions;

    private DownloadManager(KeyProvider downloader) {
        this.downloader = downloader;
        this.sessions = new HashMap();
        // Registering here lets this manager's onResponse and onError receive the downloader's
        // results.
        downloader.addListener(this);
    }

    /**
     * Synchronized so only one instance is built; once it exists, the downloader passed by later
     * callers is ignored.
     */
    public static synchronized DownloadManager getInstance(KeyProvider downloader) {
        if (instance == null) {
            instance = new DownloadManager(downloader);
        }
        return instance;
    }

    /**
     * Returns false when the id is not a single file name or a session with that id is still
     * active; otherwise it submits the listing request and returns true.
     */
    public final boolean startSession(String taskId, String taskName, DownloadCallback downloadCallback) {
        boolean success = true;
        // The id becomes a directory name, so ids like "a/b" or ".." are refused before anything
        // is created.
        if (!isSingleName(String.valueOf(taskId))) {
            return false;
        }
        DownloadSession session = new DownloadSession(taskId, taskName, this.downloader, downloadCallback);
        File session_dir = new File(DownloadSession.baseDir, String.valueOf(session.taskId));
        File resDir = new File(session_dir, "res/");
        if (!resDir.exists()) {
            resDir.mkdirs();
        }
        // The listing request carries the id, the name, the default priority of 100 and the
        // session directory, which onResponse later uses to build the index path.
        SessionResponse sessionResponse = new SessionResponse(session.taskId, session.taskName, session.priority, session_dir);
        // A repeated id submits no listing, keeps the existing session and returns false.
        if (this.sessions.get(taskId) == null) {
            this.sessions.put(taskId, session);
            session.downloader.submit(sessionResponse, false, true);
        } else {
            success = false;
        }
        return success;
    }

    /**
     * True only when name has no path separator and is not "." or "..": new File("a/b").getName()
     * is "b", which differs from "a/b".
     */
    private static boolean isSingleName(String name) {
        return name.equals(new File(name).getName()) && !name.equals(".") && !name.equals("..");
    }

    @Override
    public final long getTag() {
        return 79225;
    }

    @Override
    public final boolean onResponse(DownloadResponse response) {
        boolean success = true;
        DownloadSession session = null;
        switch (response.getType()) {
            case SessionResponse.TYPE:
                SessionResponse sessionResponse = (SessionResponse) response;
                session = (DownloadSession) this.sessions.get(sessionResponse.taskId);
                break;
            case ResourceTask.TYPE:
                session = (DownloadSession) this.sessions.get(((ResourceTask) response).taskId);
                break;
        }
        if (session != null) {
            switch (response.getType()) {
                case SessionResponse.TYPE:
                    SessionResponse sessionResponse = (SessionResponse) response;
                    // The index path is dir/1.html, set before any resource completes so that
                    // later finish calls pass it to the callback.
                    session.indexPath = new File(sessionResponse.dir, DownloadSession.indexFileName).getAbsolutePath();
                    // An empty or missing listing finishes the session at once with SUCCESS.
                    if (sessionResponse.items != null && !sessionResponse.items.isEmpty()) {
                        session.totalCount = sessionResponse.items.size();
                        // Counters are reset because completion is judged by doneCount +
                        // failedCount reaching totalCount.
                        session.failedCount = 0;
                        session.doneCount = 0;
                        Iterator iterator = sessionResponse.items.iterator();

                        while (iterator.hasNext()) {
                            ResourceItem resourceItem = (ResourceItem) iterator.next();
                            // Each resource starts with retry count 1, which onError compares
                            // against its limit.
                            session.downloader.submit(new TaskWrapper(new ResourceTask(resourceItem.url, resourceItem.path, session.taskId, 1)), false, true);
                        }
                    } else {
                        session.finish(SessionResult.SUCCESS);
                    }
                    break;
                case ResourceTask.TYPE:
                    ++session.doneCount;
                    // Example: with totalCount 3 and one resource already failed, the second
                    // success finishes the session as PARTIAL_FAILURE; with none failed, the third
                    // success finishes it as SUCCESS.
                    if (session.doneCount + session.failedCount >= session.totalCount) {
                        session.finish(session.failedCount > 0 ? SessionResult.PARTIAL_FAILURE : SessionResult.SUCCESS);
                    }
                    break;
            }
            // Removing finished sessions lets a later startSession reuse the id.
            if (session.finished) {
                this.sessions.remove(session.taskId);
            }
        } else {
            success = false;
        }
        return success;
    }

    @Override
    public final boolean onError(DownloadError downloadError) {
        boolean success = true;
        DownloadSession session = null;
        switch (downloadError.getType()) {
            case TaskWrapper.TYPE:
                BaseTask task = ((TaskWrapper) downloadError).task;
                if (task != null) {
                    switch (task.getType()) {
                        case ResourceTask.TYPE:
                            session = (DownloadSession) this.sessions.get(((ResourceTask) task).taskId);
                            break;
                    }
                }
                break;
            case SessionResponse.TYPE:
                SessionResponse sessionResponse = (SessionResponse) downloadError;
                session = (DownloadSession) this.sessions.get(sessionResponse.taskId);
                break;
        }
        if (session != null) {
            switch (downloadError.getType()) {
                case TaskWrapper.TYPE:
                    BaseTask task = ((TaskWrapper) downloadError).task;
                    if (task != null) {
                        switch (task.getType()) {
                            case ResourceTask.TYPE:
                                ResourceTask resourceTask = (ResourceTask) task;
                                // retry a failed resource up to three attempts
                                if (resourceTask.retryCount < 3) {
                                    session.downloader.submit(new TaskWrapper(new ResourceTask(resourceTask.url, resourceTask.path, session.taskId, resourceTask.retryCount + 1)), false, true);
                                } else {
                                    ++session.failedCount;
                                }
                                // Once a final failure brings done plus failed up to the total,
                                // the session ends as PARTIAL_FAILURE.
                                if (session.doneCount + session.failedCount >= session.totalCount) {
                                    session.finish(SessionResult.PARTIAL_FAILURE);
                                }
                                break;
                        }
                    }
                    break;
                case SessionResponse.TYPE:
                    SessionResponse sessionResponse = (SessionResponse) downloadError;
                    // A failed listing ends the whole session: FILE_NOT_FOUND when the cause is a
                    // FileNotFoundException, otherwise ERROR.
                    int result = SessionResult.ERROR;

                    if (sessionResponse.cause instanceof FileNotFoundException) {
                        result = SessionResult.FILE_NOT_FOUND;
                    }

                    // indexPath is set only when onResponse handles a listing, so the callback
                    // gets null if no listing response arrived.
                    session.finish(result);
                    break;
            }
            if (session.finished) {
                this.sessions.remove(session.taskId);
            }
        } else {
            success = false;
        }
        return success;
    }
}
