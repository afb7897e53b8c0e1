/*
 * Handles the negative button of the showExitDialog dialog: it only dismisses the dialog, leaving
 * the item and the view unchanged.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class DismissListener implements View.OnClickListener {
    final FascicleDownloadView owner;
    final ReaderDialog dialog;

    DismissListener(FascicleDownloadView owner, ReaderDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
