/*
 * Receives the result of a chapter download on the handler's thread and uses msg.arg1 to choose
 * between saving the bytes, asking the user to retry, and dropping the task.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtil;

final class ChapterDownloadHandler extends Handler {
    final ChapterDownloadTask task;

    ChapterDownloadHandler(ChapterDownloadTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void handleMessage(Message msg) {
        ChapterDownloadTask task = this.task;
        int what = msg.what;
        int status = msg.arg1;
        // The status goes through StringUtil.parseInt with -1 as the fallback: 0 saves the bytes,
        // 7071 opens the error dialog, and any other value releases the task.
        switch (StringUtil.parseInt(String.valueOf(status), -1)) {
            case 0:
                Object result = msg.obj;
                if (result != null) {
                    try {
                        (new ChapterWriterThread(task, result)).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Release runs right after the writer thread starts and cancels the
                        // presenter; the thread keeps its own reference to the bytes.
                        task.release();
                    }
                }
                break;
            case 7071:
                if (!ErrorDialog.dismissDialogs(ErrorMessages.getCurrentActivity())) {
                    ErrorDialog errorDialog = new ErrorDialog(ErrorMessages.getCurrentActivity());
                    // The task is not released here, so ChapterRetryListener can start it again or
                    // release it once the user answers.
                    errorDialog.handleError(String.valueOf(status), new ChapterRetryListener(task));
                }
                break;
            default:
            	task.release();
        }
    }
}
