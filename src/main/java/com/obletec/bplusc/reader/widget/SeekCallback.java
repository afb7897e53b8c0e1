/*
 * Single-method callback reporting a seek bar's type and its final progress.
 */
package com.obletec.bplusc.reader.widget;

/**
 * Told where the user left a bar's seek bar.
 */
public interface SeekCallback {

    void onSeek(int type, int progress);
}
