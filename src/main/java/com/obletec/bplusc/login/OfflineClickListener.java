/*
 * Positive-button handler of the server error dialog: it dismisses the dialog passed in, then
 * posts message 1 to the LoginDialogs.handler that showServerErrorDialog stored.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * The ServerErrorDialog go offline button click listener.
 */
final class OfflineClickListener implements View.OnClickListener
{

    OfflineClickListener(ReaderDialog dialogIn)
    {
        this.dialog = dialogIn;
    }

    final ReaderDialog dialog;
    /**
     * The Listener for the positive button.
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        // Dismisses before posting, which is the reverse of the order the login-failure listeners
        // use.
        this.dialog.dismiss();
        if (LoginDialogs.handler != null)
        {
            LoginDialogs.handler.sendEmptyMessage(1);
        }
    }

}
