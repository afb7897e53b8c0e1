/*
 * Runs a job on whatever thread calls run, then reports the end back on the handler's thread by
 * posting a DismissRunnable that holds this object.
 */
package com.obletec.bplusc.reader.pdf;

import android.app.ProgressDialog;
import android.os.Handler;

/**
 * Runs a job off the UI thread while a progress dialog shows, then dismisses the dialog on the
 * handler's thread.
 */
final class LoadingDialog implements Runnable {
    private final Runnable job;
    final ProgressDialog progressDialog;
    private final Handler handler;

    LoadingDialog(Runnable job, ProgressDialog progressDialog, Handler handler) {
        this.job = job;
        this.progressDialog = progressDialog;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            this.job.run();
        } finally {
            // The post sits in finally, so it still goes out when the job throws, and the
            // exception still reaches the calling thread.
            this.handler.post(new DismissRunnable(this));
        }
    }
}
