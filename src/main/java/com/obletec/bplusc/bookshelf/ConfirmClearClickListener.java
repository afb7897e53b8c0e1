package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class ConfirmClearClickListener implements View.OnClickListener {
    final IntentDispatcher owner;
    final ReaderDialog dialog;

    ConfirmClearClickListener(final IntentDispatcher intentDispatcher, final ReaderDialog dialog) {
        this.owner = intentDispatcher;
        this.dialog = dialog;
    }

    /**
     * The loading dialog is shown before autoLogin starts, and the result is delivered to
     * loginStatusHandler.
     */
    @Override
    public final void onClick(final View view) {
        this.owner.showLoadingDialog();
        this.owner.loginManager.autoLogin(true, this.owner.loginStatusHandler);
        this.dialog.dismiss();
    }
}
