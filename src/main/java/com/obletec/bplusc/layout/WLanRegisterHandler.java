/*
 * Restores WLanRegister's controls on each message, hiding progress and loading and re-enabling
 * the action button and resend tip. This runs before the FINISHED check, so a finished page still
 * gets its controls back, and only then is the result passed on.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class WLanRegisterHandler extends Handler {
    final WLanRegister activity;
    
    WLanRegisterHandler(WLanRegister newActivity){
        activity = newActivity;
    }
    
    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);

        activity.dismissRegisterProgress();
        activity.hideLoading();

        if (activity.actionButton != null) {
            activity.actionButton.setEnabled(true);
        }

        if (activity.resendCodeTip != null) {
            activity.resendCodeTip.setEnabled(true);
        }

        if (activity.pageMode == PageMode.FINISHED) {
            return;
        }

        final String status = String.valueOf(msg.arg1);
        Logger.debug("WLanRegister", "mHandleResultHandler status = " + status);

        int message = msg.what;

        // Message what 110 resets phoneState to NOT_VERIFIED and hands the whole message to
        // handleRegisterResponse; any other what goes to handleRegisterResult with the arg1 status
        // text.
        if (110 == message) {
            activity.phoneState = RegisterVerifyState.NOT_VERIFIED;
            activity.handleRegisterResponse(msg);
            return;
        }

        activity.handleRegisterResult(status, message);
    }
}
