/*
 * Negative-button handler of the server error dialog: it dismisses the dialog given at
 * construction and then calls ErrorMessages.exitApp. Unlike the offline button, it posts nothing
 * to LoginDialogs.handler.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.ErrorMessages;

/**
 * The ServerErrorDialog quit button click listener.
 */
final class QuitClickListener implements View.OnClickListener
{

    /**
     * @param dialogIn the dialog to dismiss
     */
    QuitClickListener(ReaderDialog dialogIn)
    {
        this.dialog = dialogIn;
    }

    final ReaderDialog dialog;

    /**
     * The Listener for the negative button.
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        this.dialog.dismiss();
        ErrorMessages.exitApp();
    }

}
