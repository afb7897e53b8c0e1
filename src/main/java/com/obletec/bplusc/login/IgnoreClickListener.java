/*
 * Negative-button handler of the generic login-failure dialog: it posts -1 to the stored handler
 * if any, marks the app offline in AppPrefs, commits, and dismisses the shared dialog.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;

final class IgnoreClickListener implements View.OnClickListener
{
    IgnoreClickListener()
    {
    }

    /**
     * ignore.
     */
    @Override
    public void onClick(View v)
    {
        if (LoginDialogs.handler != null)
        {
            LoginDialogs.handler.sendEmptyMessage(-1);
        }
        AppPrefs.setOffline(true);
        AppPrefs.commit();
        LoginDialogs.dialog.dismiss();
    }
}
