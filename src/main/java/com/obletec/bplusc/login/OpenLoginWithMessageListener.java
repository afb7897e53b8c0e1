/*
 * Retry handler of the 7073 login-failure dialog, the one with the registration link: it posts 1
 * to the shared handler if set, starts LoginActivity with a plain Intent, and dismisses
 * LoginDialogs.dialog.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.layout.LoginActivity;

/**
 * Opens the loginActivity listener.
 */
final class OpenLoginWithMessageListener implements View.OnClickListener
{


    /**
     * @param activityIn Activity
     */
    OpenLoginWithMessageListener(Activity activityIn)
    {
        this.activity = activityIn;
    }

    /**
     * Kept from construction to start LoginActivity; no extras are added, so LoginActivity gets
     * the same Intent that OpenLoginListener builds.
     */
    final Activity activity;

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
            LoginDialogs.handler.sendEmptyMessage(1);
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        LoginDialogs.dialog.dismiss();
    }
}
