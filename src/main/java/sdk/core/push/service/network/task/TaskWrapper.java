/*
 * Marks a task for KeyProvider to fetch, as opposed to other submitted objects, and serves as the
 * DownloadError that listeners get when the task fails. getType returns TYPE whatever the wrapped
 * task's own type is, and the inner task stays reachable through task.
 */
package sdk.core.push.service.network.task;

import sdk.common.base.dispatch.DownloadError;

/**
 * Wraps a task for the engine; a failed task comes back to the listeners as this wrapper.
 */
public class TaskWrapper implements DownloadError {

    /** Type of a failed wrapped task. */
    public static final int TYPE = -2147483639;

    public final BaseTask task;

    public TaskWrapper(BaseTask task) {
        this.task = task;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
