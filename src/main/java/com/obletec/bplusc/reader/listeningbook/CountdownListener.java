/*
 * Receives a CountdownTimer's once-a-second remaining milliseconds and a single finish call.
 */
package com.obletec.bplusc.reader.listeningbook;

public interface CountdownListener {
    void onCountdownFinished();

    void onCountdownTick(long remainingMillis);
}
