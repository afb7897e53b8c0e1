/*
 * Handles messages for SetPassword: it dismisses the progress display, then passes msg.arg1, as
 * decimal text, to SetPassword.handleStatus.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

final class SetPasswordHandler extends Handler {

    final SetPassword activity;
    
    SetPasswordHandler(SetPassword newActivity){
        activity = newActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        activity.dismissRegisterProgress();
        SetPassword.handleStatus(activity, String.valueOf(msg.arg1));

        super.handleMessage(msg);
    }
}
