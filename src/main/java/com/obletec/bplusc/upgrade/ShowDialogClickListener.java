/*
 * Closes the popup this listener was built with and asks the upgrade activity to show its managed
 * dialog with id 2, swapping one dialog for the other.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.UpgradeReaderDialog;

final class ShowDialogClickListener implements View.OnClickListener {
    final UpgradeDialog upgradeDialog;
    final UpgradeReaderDialog popupDialog;

    ShowDialogClickListener( UpgradeDialog upgradeDialog, UpgradeReaderDialog popupDialog ) {
        this.upgradeDialog = upgradeDialog;
        this.popupDialog = popupDialog;
    }

    @Override
    public final void onClick(View v) {
        popupDialog.dismiss();
        upgradeDialog.showDialog(2);
    }
}
