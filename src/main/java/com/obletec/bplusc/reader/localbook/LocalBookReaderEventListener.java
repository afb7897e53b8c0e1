/*
 * Pauses speech when progress event 0 arrives and ignores every other event code.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ProgressListener;

final class LocalBookReaderEventListener implements ProgressListener {

    final LocalBookReader reader;

    LocalBookReaderEventListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onProgress(int event) {
        switch (event) {
        case 0:
            reader.pauseSpeaking();
            break;
        default:
            break;
        }
    }
}
