/*
 * Click handler for the progress bar that only asks MagazineReader to refresh the progress it
 * shows.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

/**
 * Clicks on the progress bar are consumed and refresh the progress it shows.
 */
final class ProgressClickListener implements View.OnClickListener {
    final MagazineReader reader;

    ProgressClickListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        this.reader.updateProgress();
    }
}
