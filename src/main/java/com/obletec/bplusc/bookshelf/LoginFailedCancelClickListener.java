/*
 * Cancel-button listener that ties one ReaderDialog to one IntentDispatcher. Both are fixed at
 * construction, so every click reports to the same dispatcher and closes the same dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class LoginFailedCancelClickListener implements View.OnClickListener {
    final IntentDispatcher owner;
    final ReaderDialog dialog;

    LoginFailedCancelClickListener(final IntentDispatcher intentDispatcher, final ReaderDialog dialog) {
        this.owner = intentDispatcher;
        this.dialog = dialog;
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
