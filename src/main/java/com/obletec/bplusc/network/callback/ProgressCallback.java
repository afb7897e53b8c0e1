/*
 * Declares a single callback that reports task progress as an integer.
 */
package com.obletec.bplusc.network.callback;

/**
 * Receives the progress of a running task, in percent.
 */
public interface ProgressCallback {

    void onProgress(int progress);
}
