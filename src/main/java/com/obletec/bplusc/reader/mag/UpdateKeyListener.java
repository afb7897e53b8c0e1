/*
 * Key handler for the update dialog: on back it closes the dialog and ends reading through
 * MagazineReader.finishReading.
 */
package com.obletec.bplusc.reader.mag;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the update dialog closes the dialog and ends reading.
 */
final class UpdateKeyListener implements DialogInterface.OnKeyListener {
    final MagazineReader reader;

    UpdateKeyListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key release is handled, so one back press acts once; the down event and all
        // other keys return false and go on to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            this.reader.finishReading();
            return true;
        }
        return false;
    }
}
