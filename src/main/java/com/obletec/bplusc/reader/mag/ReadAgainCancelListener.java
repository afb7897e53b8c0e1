/*
 * Closes the end dialog if one exists, then restarts the current magazine through
 * MagazineReader.restartReading.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

/**
 * The end dialog's "yes" button: the magazine is read again from the beginning.
 */
final class ReadAgainCancelListener implements View.OnClickListener {
    final MagazineReader reader;

    ReadAgainCancelListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        if (this.reader.endDialog != null) {
            this.reader.endDialog.dismiss();
        }
        // The restart runs even when no dialog was present.
        MagazineReader.restartReading(this.reader);
    }
}
