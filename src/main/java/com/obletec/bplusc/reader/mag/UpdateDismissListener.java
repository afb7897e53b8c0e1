/*
 * Runs when the update dialog is canceled and saves the checkbox choice; unlike the button
 * listeners, it starts no reading and no request.
 */
package com.obletec.bplusc.reader.mag;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.obletec.bplusc.account.AppPrefs;

/**
 * Update dialog canceled: only the answer to "do not ask again" is stored.
 */
final class UpdateDismissListener implements DialogInterface.OnCancelListener {
    final MagazineReader reader;
    final CheckBox checkBox;

    UpdateDismissListener(MagazineReader reader, CheckBox checkBox) {
        this.reader = reader;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // As in the other update listeners, a ticked box stores false.
        AppPrefs.setShowHintWindow(!this.checkBox.isChecked());
        AppPrefs.commit();
    }
}
