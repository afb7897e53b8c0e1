/*
 * When the dialog is cancelled, copies the owner's offlineCheckBox state into the cloud-sync
 * reminder preference, so a cancel still saves the choice.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;

import com.obletec.bplusc.account.AppPrefs;

final class CheckBoxCancelListener implements DialogInterface.OnCancelListener {
    final IntentDispatcher owner;

    CheckBoxCancelListener(final IntentDispatcher intentDispatcher) {
        this.owner = intentDispatcher;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        // Checked maps to true and unchecked to false; the preference is written in both cases.
        if(this.owner.offlineCheckBox.isChecked()) {
            AppPrefs.setCloudSynRemind(true);
        }
        else {
            AppPrefs.setCloudSynRemind(false);
        }
    }
}
