/*
 * Back-key listener for the disconnect dialog. It clears the shared showing flag, dismisses the
 * static dialog, and releases any queued callbacks with resend false, so the waiting requests are
 * dropped.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.reader.ui.BackKeyListener;
import com.obletec.bplusc.util.Logger;

final class CancelListener implements BackKeyListener
{
    final ErrorDialog errorDialog;

    CancelListener(ErrorDialog errorDialog)
    {
        this.errorDialog = errorDialog;
    }

    @Override
    public final void onBack()
    {
        Logger.info("pqr", "ErrorDialog showDisconnectDialog Cancel Action");
        ErrorDialog.alertDialogShowing = false;
        ErrorDialog.disconnectDialog.dismiss();

        if(ErrorDialog.callbacks != null)
        {
            ErrorDialog.updateCallbacks(false, null, false);
        }
    }
}
