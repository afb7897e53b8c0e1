/*
 * Closes the reader's ttsDialog if it is still set and forgets it, then opens the read-aloud
 * panel, which opens even when the dialog was already gone.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

/**
 * The first read-aloud dialog, "ok": the dialog closes and the read-aloud panel opens.
 */
final class TtsFirstReadConfirmListener implements View.OnClickListener {
    final LocalBookReader reader;

    TtsFirstReadConfirmListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        if (this.reader.ttsDialog != null) {
            this.reader.ttsDialog.dismiss();
            this.reader.ttsDialog = null;
        }
        this.reader.openTtsPanel();
    }
}
