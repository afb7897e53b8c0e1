package com.obletec.bplusc.reader;

import android.app.Activity;

import com.obletec.bplusc.login.ResendRequestCallback;

class LoginFinishListener implements ResendRequestCallback {

    final FascicleList owner;

    LoginFinishListener(FascicleList paramFascicleList) {
        this.owner = paramFascicleList;
    }

    public void resendRequest(boolean paramBoolean) {
        if (!paramBoolean)
        	((Activity) owner.context).finish();
    }
}
