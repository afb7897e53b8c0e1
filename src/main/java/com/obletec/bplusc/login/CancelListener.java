/*
 * Negative-button handler for the 7075 login-failure dialog: it posts message -2 to the handler
 * stored in LoginDialogs, when set, and then dismisses the shared dialog.
 */
package com.obletec.bplusc.login;

import android.view.View;

/**
 * The Listener of the Cancel button.
 */

final class CancelListener implements View.OnClickListener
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
            LoginDialogs.handler.sendEmptyMessage(-2);
        }
        LoginDialogs.dialog.dismiss();
    }
}
