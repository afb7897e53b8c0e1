/*
 * Takes download responses for ContentDownloadManager and checks the bytes and echoed Range
 * against the request. It then either hands the bytes to the manager's listener or asks the
 * manager to retry.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class ContentDownloadHandler extends Handler {
    final ContentDownloadManager manager;

    ContentDownloadHandler(ContentDownloadManager mgr) {
        this.manager = mgr;
    }

    @Override
    public final void handleMessage(Message msg) {
        byte[] receivedBytes = msg.getData().getByteArray("bytes");
        String recvRange = msg.getData().getString("Range");
        StringBuilder logMsg = new StringBuilder()
            .append("handleMessage mRd.length = ")
            .append(manager.request.length)
            .append(", data len=");
        if (receivedBytes != null) {
            logMsg.append(receivedBytes.length);
        } else {
            logMsg.append((Object) null);
        }
        logMsg.append(", mRange=");
        if (recvRange != null) {
            logMsg.append(recvRange);
        } else {
            logMsg.append((Object) null);
        }
        Logger.debug(manager.TAG, logMsg.toString());
        // A missing byte array counts as a failed attempt, the same as a wrong length or range.
        if (receivedBytes == null) {
            manager.retryDownload();
            return;
        }
        // The HTTP range is inclusive at both ends, so offset 100 and length 50 send
        // bytes=100-150. Either 50 or 51 bytes are accepted, and the echoed Range must match the
        // sent header, ignoring case.
        int len = receivedBytes.length;
        // Accept only a non-empty response for the requested range with the expected length
        if (len == 0 || (len != manager.request.length + 1 || !manager.rangeHeader.equalsIgnoreCase(recvRange))
                && (len != manager.request.length || !manager.rangeHeader.equalsIgnoreCase(recvRange))) {
            manager.retryDownload();
            return;
        }
        Logger.info(manager.TAG, "CommonConentManager.getContent(), return data len=" + receivedBytes.length);
        manager.listener.onContentReceived(ContentDownloadManager.RESULT_SUCCESS, manager.request, receivedBytes);
        // Resetting retryCount after delivery lets requestContent accept the next request.
        manager.retryCount = 0;
    }
}
