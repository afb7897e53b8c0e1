/*
 * When resendRequest gets true it calls SetPassword.submit again for the activity; a false answer
 * does nothing.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendRequestCallback;

final class SetPasswordResendListener implements ResendRequestCallback {

    final SetPassword activity;
    
    SetPasswordResendListener(SetPassword newActivity){
        activity = newActivity;
    }

    @Override
    public final void resendRequest(final boolean resend) {
        if (resend) {
            SetPassword.submit(activity);
        }
    }
}
