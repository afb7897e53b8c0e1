/*
 * Handles two kinds of login-flow message. What 125 is the experience-account reply. On arg1 0, it
 * stores the account and enterprise id, encrypts the password and logs in with it. On any other
 * arg1, it makes the loading dialog cancellable and shows a failure toast. Any other what is
 * stored on the activity as a pending result instead of being handled at once.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.request.AesCipher;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class LoginMessageHandler extends Handler
{
    final LoginActivity activity;

    LoginMessageHandler(LoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (msg.what == 125)
        {
            if (msg.arg1 == 0)
            {
                Bundle bundle = msg.getData();
                // A missing bundle drops the reply, leaving the loading dialog as it is.
                if (null != bundle)
                {
                    String accountName = bundle.getString("accountName");
                    String password = bundle.getString("password");
                    ErrorMessages.enterpriseId = bundle
                            .getString("enterpriseId");
                    AppPrefs.setExperienceAccount(accountName);

                    // loginFlag is cleared before the login starts.
                    ErrorMessages.loginFlag = false;

                    // The key is the prefix and suffix joined in that order;
                    // loginWithExperienceAccount receives the password only in encrypted form.
                    String scretString = ErrorMessages.getSecretPrefix()
                            + ErrorMessages.getSecretSuffix();
                    password = AesCipher.encrypt(password, scretString);
                    activity.loginWithExperienceAccount(accountName, password);
                }
            }
            else
            {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.setCancellable(true);
                }
                ToastUtil.showToastResource(activity,
                        R.string.toast_get_experience_account_failed, Toast.LENGTH_SHORT);
            }
        }
        else
        {
            // what and arg1 are stored as they are. arg2 of 1 sets pendingFlag, and any other
            // value clears it.
            activity.pendingWhat = msg.what;
            activity.pendingArg = msg.arg1;
            if (msg.arg2 == 1)
            {
                activity.pendingFlag = true;
            }
            else
            {
                activity.pendingFlag = false;
            }
            // While the loading dialog exists, the stored result waits for that dialog to end.
            if (activity.loadingDialog != null) {
                activity.loadingDialog.setCancellable(true);
            } else {
                // The loading dialog is already gone (a login broadcast closed it): send what its
                // end would send, so the stored result is still applied.
                activity.failureHandler.sendEmptyMessage(200);
            }

        }
    }
}
