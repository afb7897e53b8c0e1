/*
 * Turns both the start and the pause events from the speech panel into the same TTSPLAYBUTTON
 * action, with the reader's shared lastTapTime used to drop rapid repeats.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.TtsStateListener;

import java.util.Date;

final class LocalBookReaderPlayButtonListener implements TtsStateListener {

    final LocalBookReader reader;

    LocalBookReaderPlayButtonListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onStart() {
        if (reader.readerClickListener != null) {
            // lastTapTime is updated on every call, including ignored ones. A tap at 1000 ms after
            // one at 800 ms is dropped, and the next tap at 1400 ms passes.
            long durationMs = reader.lastTapTime;
            reader.lastTapTime = new Date().getTime();
            durationMs = reader.lastTapTime - durationMs;
            if (durationMs > 300) {
                reader.readerClickListener.onVoiceSelected(ReaderAction.TTSPLAYBUTTON);
            }
        }
    }

    @Override
    public final void onPause() {
        if (reader.readerClickListener != null) {
            long durationMs = reader.lastTapTime;
            reader.lastTapTime = new Date().getTime();
            durationMs = reader.lastTapTime - durationMs;
            if (durationMs > 300) {
                reader.readerClickListener.onVoiceSelected(ReaderAction.TTSPLAYBUTTON);
            }
        }
    }
}
