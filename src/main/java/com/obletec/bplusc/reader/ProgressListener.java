/*
 * Receives an integer progress value each time progress is reported.
 */
package com.obletec.bplusc.reader;

public interface ProgressListener {
    void onProgress(int value);
}
