/*
 * Passes a title bar back button click to MnPaperReader.handleBack.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

/**
 * The back button of the title bar: same as the back key.
 */
final class BackButtonClickListener implements View.OnClickListener {
    final MnPaperReader reader;

    BackButtonClickListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        this.reader.handleBack();
    }
}
