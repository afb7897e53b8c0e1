/*
 * Click handler that reopens the TTS panel on the held reader and then dismisses the TTS dialog,
 * leaving speech and the paused flag as they are.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

/**
 * Handle the dismissing of dialog click.
 * 
 */
final class DismissClickListener implements View.OnClickListener {

    final LocalBookReader reader;

    DismissClickListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        reader.openTtsPanel();
        reader.ttsDialog.dismiss();
    }
}
