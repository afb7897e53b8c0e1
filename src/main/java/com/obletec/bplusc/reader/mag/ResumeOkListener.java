/*
 * Closes the resume dialog if there is one, then restarts the magazine through
 * MagazineReader.restartReading.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

/**
 * The read-again dialog's "yes" button: the magazine is read again from the beginning.
 */
final class ResumeOkListener implements View.OnClickListener {
    final MagazineReader reader;

    ResumeOkListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        if (this.reader.resumeDialog != null) {
            this.reader.resumeDialog.dismiss();
        }
        // The restart runs even when no dialog was present.
        MagazineReader.restartReading(this.reader);
    }
}
