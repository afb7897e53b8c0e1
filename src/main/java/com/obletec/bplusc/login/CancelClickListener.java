/*
 * Negative-button handler for the 7073 login-failure dialog: it posts message -1 to the handler
 * stored in LoginDialogs, if there is one, and then dismisses the shared dialog.
 */
package com.obletec.bplusc.login;

import android.view.View;

/**
 * The Listener of the Cancel button.
 */

final class CancelClickListener implements View.OnClickListener
{
    /**
     * The onClick method.
     * 
     * @param v
     *            The View.
     */
    @Override
    public void onClick(View v)
    {
        if (LoginDialogs.handler != null)
        {
            LoginDialogs.handler.sendEmptyMessage(-1);
        }
        LoginDialogs.dialog.dismiss();
    }
}
