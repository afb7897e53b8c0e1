/*
 * Negative-button handler of the wrong-password dialog. Before closing, it makes sure a LoginModel
 * exists for the activity, gives it the account number and password stored in AppPrefs, posts -1
 * to the shared handler, and dismisses the shared dialog.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;

/**
 * The Listener of the cancel button of the wrong password dialog.
 */

final class LogoutClickListener implements View.OnClickListener
{

    /**
     * @param activityIn Activity
     */
    LogoutClickListener(Activity activityIn)
    {
        this.activity = activityIn;
    }

    final Activity activity;

    /**
     * Passes the saved credentials to the login model and closes the dialog.
     * 
     * @param v
     *            The View.
     */
    @Override
    public void onClick(View v)
    {
        // Called only for its side effect before the static setCredentials call; the returned
        // instance is not used.
        LoginModel.getInstance(activity);
        LoginModel.setCredentials(
                AppPrefs.getEptAccountNumber(), 
                AppPrefs.getEptPassword());
        if (LoginDialogs.handler != null)
        {
            LoginDialogs.handler.sendEmptyMessage(-1);
        }
        LoginDialogs.dialog.dismiss();
    }
}
