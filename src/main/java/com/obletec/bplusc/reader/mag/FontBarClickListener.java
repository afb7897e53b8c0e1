/*
 * The clicked view is ignored: every click, wherever it lands on the bar, calls the reader's
 * updateFontButtons.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

/**
 * Clicks on the font bar are consumed and refresh its buttons.
 */
final class FontBarClickListener implements View.OnClickListener {
    final MagazineReader reader;

    FontBarClickListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        this.reader.updateFontButtons();
    }
}
