/*
 * Click handler for the TTS dialog's close control: it stops speech on the held reader, dismisses
 * the dialog and clears the paused flag.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

/**
 * Handle the dialog closing and clear status.
 * 
 */
final class ClosePopupClickListener implements View.OnClickListener {

    final LocalBookReader reader;

    ClosePopupClickListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        reader.stopSpeaking();
        reader.ttsDialog.dismiss();
        // With ttsPaused false, a later code 1 state change shows the progress panel instead of
        // reopening the TTS panel.
        reader.ttsPaused = false;
    }
}
