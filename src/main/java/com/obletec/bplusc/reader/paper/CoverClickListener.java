/*
 * Click handler on the cover: it marks the cover as done and hides its layout.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

/**
 * A tap on the cover of an offline paper closes the cover and shows the catalog.
 */
final class CoverClickListener implements View.OnClickListener {
    final MnPaperReader reader;

    CoverClickListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        // Both flags are set even when the cover layout is null; only the visibility change
        // depends on it.
        this.reader.coverShown = true;
        this.reader.coverHidden = true;
        if (this.reader.coverLayout != null) {
            this.reader.coverLayout.setVisibility(View.GONE);
        }
    }
}
