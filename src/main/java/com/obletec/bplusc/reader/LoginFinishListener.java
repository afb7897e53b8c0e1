/*
 * Login callback that finishes the owner's activity when the user does not retry; owner.context
 * must be an Activity for the cast to work.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;

import com.obletec.bplusc.login.ResendRequestCallback;

class LoginFinishListener implements ResendRequestCallback {

    final FascicleList owner;

    LoginFinishListener(FascicleList fascicleList) {
        this.owner = fascicleList;
    }

    public void resendRequest(boolean retry) {
        if (!retry)
        	((Activity) owner.context).finish();
    }
}
