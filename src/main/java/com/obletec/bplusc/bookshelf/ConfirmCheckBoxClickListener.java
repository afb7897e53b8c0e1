/*
 * On confirm, starts a cloud bookshelf sync against the current activity, saves the
 * offlineCheckBox state as the cloud-sync reminder preference, then cancels the dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.ui.ReaderDialog;

final class ConfirmCheckBoxClickListener implements View.OnClickListener {
    /**
     * Holds the most recent sync object; each click replaces it with a new one.
     */
    private CloudBookshelfSync loadingDialog;
    final IntentDispatcher owner;
    final ReaderDialog dialog;

    ConfirmCheckBoxClickListener(final IntentDispatcher intentDispatcher, final ReaderDialog dialog) {
        this.owner = intentDispatcher;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        // The sync is started before the box is read, so it begins whether or not the box is
        // checked.
        this.loadingDialog = new CloudBookshelfSync(CMActivity.getCurrentActivity());
        this.loadingDialog.startSync();
        if(this.owner.offlineCheckBox.isChecked()) {
            AppPrefs.setCloudSynRemind(true);
        }
        else {
            AppPrefs.setCloudSynRemind(false);
        }

        this.dialog.cancel();
    }
}
