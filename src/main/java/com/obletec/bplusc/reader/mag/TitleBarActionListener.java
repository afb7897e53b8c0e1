/*
 * Click handler that passes its reader to the static MagazineReader.showShareDialog.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

/**
 * Opens the share dialog.
 */
final class TitleBarActionListener implements View.OnClickListener {
    final MagazineReader reader;

    TitleBarActionListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        MagazineReader.showShareDialog(this.reader);
    }
}
