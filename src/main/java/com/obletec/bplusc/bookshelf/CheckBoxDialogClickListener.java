/*
 * On a click, stores the owner's offlineCheckBox state as the cloud-sync reminder preference and
 * then cancels the dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ui.ReaderDialog;

final class CheckBoxDialogClickListener implements View.OnClickListener {
    final IntentDispatcher owner;
    final ReaderDialog dialog;

    CheckBoxDialogClickListener(final IntentDispatcher intentDispatcher, final ReaderDialog dialog) {
        this.owner = intentDispatcher;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        if(this.owner.offlineCheckBox.isChecked()) {
            AppPrefs.setCloudSynRemind(true);
        }
        else {
            AppPrefs.setCloudSynRemind(false);
        }

        // The dialog is closed only after the preference has been written, so the choice is saved
        // before the dialog goes away.
        this.dialog.cancel();
    }
}
