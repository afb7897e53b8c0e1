/*
 * Closes the end dialog if there is one, then ends reading through MagazineReader.finishReading.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

/**
 * The end dialog's "no" button: reading ends.
 */
final class ReadAgainOkListener implements View.OnClickListener {
    final MagazineReader reader;

    ReadAgainOkListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        // A null dialog is skipped; reading still ends.
        if (this.reader.endDialog != null) {
            this.reader.endDialog.dismiss();
        }
        this.reader.finishReading();
    }
}
