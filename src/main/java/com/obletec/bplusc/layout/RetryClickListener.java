/*
 * Retry button handler for the disconnect dialog: it dismisses the dialog, clears the showing flag
 * and starts an auto login, while queued callbacks wait for that login's result.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class RetryClickListener implements View.OnClickListener
{
    final ErrorDialog errorDialog;

    RetryClickListener(ErrorDialog errorDialog)
    {
        this.errorDialog = errorDialog;
    }

    @Override
    public final void onClick(View view)
    {
        ErrorDialog.disconnectDialog.dismiss();
        ErrorDialog.alertDialogShowing = false;
        errorDialog.requestRelogin();
    }
}
