/*
 * Fetches one resource through KeyProvider and writes the whole reply body to path, replacing any
 * file already there. Because it is also a DownloadResponse, listeners get the task itself through
 * onResponse once the file has been written.
 */
package sdk.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sdk.common.base.dispatch.handler.DownloadResponse;
import sdk.core.push.service.network.task.BaseTask;

/**
 * Downloads one resource of a session into its path; retryCount counts the attempts from 1.
 */
final class ResourceTask extends BaseTask implements DownloadResponse {

    static final int TYPE = 559106;

    final String url;

    final String path;

    final String taskId;

    final int retryCount;

    ResourceTask(String url, String path, String taskId, int retryCount) {
        super(url);
        this.url = url;
        this.path = path;
        this.taskId = taskId;
        this.retryCount = retryCount;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void onReceive(byte[] result) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent folders are created first; without them the FileOutputStream below would
        // throw an IOException, which KeyProvider reports to listeners as an error.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(result);
        } finally {
            out.close();
        }
    }
}
