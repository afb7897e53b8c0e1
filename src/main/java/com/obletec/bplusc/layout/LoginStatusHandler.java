/*
 * Handler that applies the result stored on the activity through handleLoginResult. It then resets
 * both pending fields to -100, so the same result is not applied twice.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

final class LoginStatusHandler extends Handler
{
    final LoginActivity activity;

    LoginStatusHandler(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        activity.handleLoginResult(activity.pendingWhat, activity.pendingArg);
        activity.pendingWhat = -100;
        activity.pendingArg = -100;
    }
}
