/*
 * Closes the first read-aloud dialog and sets the reader's ttsDialog to null; the null check makes
 * a second click do nothing.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

/**
 * The first read-aloud dialog, "cancel": only the dialog closes.
 */
final class TtsFirstReadCancelListener implements View.OnClickListener {
    final LocalBookReader reader;

    TtsFirstReadCancelListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        if (this.reader.ttsDialog != null) {
            this.reader.ttsDialog.dismiss();
            this.reader.ttsDialog = null;
        }
    }
}
