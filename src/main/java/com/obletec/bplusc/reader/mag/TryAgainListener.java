/*
 * Click handler that restarts reading through MagazineReader.restartReading; unlike the dialog
 * button listeners, it closes no dialog first.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

/**
 * Starts reading again from the beginning.
 */
final class TryAgainListener implements View.OnClickListener {
    final MagazineReader reader;

    TryAgainListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        MagazineReader.restartReading(this.reader);
    }
}
