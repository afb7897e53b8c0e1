/*
 * Routes login progress codes to the activity. Codes -1 and -2 report failure "-1" to the activity
 * callback, 200 starts a payment status check, 201 shows the login-failed dialog and cancels
 * authentication, and 202 continues the login. Unknown codes are ignored.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.KindlyRemindDialog;
import com.obletec.bplusc.login.LoginDialogs;
import com.obletec.bplusc.login.LoginModel;

final class LoginEventHandler extends Handler
{
    final LoginActivity activity;

    LoginEventHandler(LoginActivity activity)
    {
        super();

        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case -2:

                // The callback may be absent, so each failure case checks it first.
                if (activity.callback != null)
                {
                    activity.callback.onLoginFail("-1");
                }

                break;

            case -1:

                if (activity.callback != null)
                {
                    activity.callback.onLoginFail("-1");
                }

                break;

            case 200:

                KindlyRemindDialog.checkPaymentStatus(activity.paymentHandler,
                        200);

                break;

            case 201:

                LoginDialogs.showLoginFailedDialog(activity, -1,
                        activity.failureHandler);

                // Authentication is cancelled after the failure dialog is shown; the dialog's next
                // step goes through failureHandler.
                LoginModel.getInstance(activity).cancelAuthenticate();

                break;

            case 202:

                activity.continueLogin();

                break;

            default:
                break;
        }
    }
}
