package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;

import com.obletec.bplusc.account.AppPrefs;

/**
 * Saves the checkbox state when the dialog is cancelled, so the choice is kept even if no button
 * is pressed.
 */
final class CheckBoxCancelListener implements DialogInterface.OnCancelListener {
    final LoginFlowManager owner;

    CheckBoxCancelListener(final LoginFlowManager loginFlowManager) {
        this.owner = loginFlowManager;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        if(this.owner.offlineCheckBox.isChecked()) {
            AppPrefs.setCloudSynRemind(true);
        }
        else {
            AppPrefs.setCloudSynRemind(false);
        }
    }
}
