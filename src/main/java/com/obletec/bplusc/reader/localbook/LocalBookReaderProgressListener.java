/*
 * Connects the sleep countdown to speech. Each tick shows the remaining time on the speech panel
 * when it exists. When the countdown ends, the timer is cancelled before speech pauses.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.listeningbook.CountdownListener;

final class LocalBookReaderProgressListener implements CountdownListener {

    final LocalBookReader reader;

    LocalBookReaderProgressListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onCountdownTick(long remaining) {
        if (reader.ttsController != null) {
            reader.ttsController.showRemainingTime(remaining);
        }
    }

    @Override
    public final void onCountdownFinished() {
        reader.cancelTimer();
        reader.pauseSpeaking();
    }
}
