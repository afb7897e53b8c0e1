/*
 * Closes the resume dialog if there is one, then ends reading through
 * MagazineReader.finishReading.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

/**
 * The read-again dialog's "no" button: reading ends.
 */
final class ResumeCancelListener implements View.OnClickListener {
    final MagazineReader reader;

    ResumeCancelListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        if (this.reader.resumeDialog != null) {
            this.reader.resumeDialog.dismiss();
        }
        // Reading ends even if the dialog reference was null.
        this.reader.finishReading();
    }
}
