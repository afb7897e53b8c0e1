package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class CancelClickListener2 implements View.OnClickListener {
    final LoginFlowManager owner;
    final ReaderDialog dialog;

    CancelClickListener2(final LoginFlowManager loginFlowManager, final ReaderDialog d) {
        this.owner = loginFlowManager;
        this.dialog = d;
    }

    /**
     * Pressing this button counts as a failed login, then the dialog is dismissed.
     */
    @Override
    public final void onClick(final View view) {
        this.owner.onLoginFailed();
        this.dialog.dismiss();
    }
}
