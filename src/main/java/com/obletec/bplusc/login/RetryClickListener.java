/*
 * Retry handler of the generic login-failure dialog: it posts 202 to the shared handler if set,
 * then, like the ignore button, marks the app offline in AppPrefs, commits, and dismisses
 * LoginDialogs.dialog.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;

/**
 * The DNS error dialog button click listener.
 */
final class RetryClickListener implements View.OnClickListener
{

    RetryClickListener()
    {
    }

    /**
     * Retry login again.
     */
    @Override
    public void onClick(View v)
    {
        if (LoginDialogs.handler != null)
        {
            LoginDialogs.handler.sendEmptyMessage(202);
        }
        AppPrefs.setOffline(true);
        AppPrefs.commit();
        LoginDialogs.dialog.dismiss();
    }
}
