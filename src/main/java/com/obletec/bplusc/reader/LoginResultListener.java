package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendRequestCallback;

class LoginResultListener implements ResendRequestCallback {

    final FascicleList owner;
    final int requestCode;

    LoginResultListener(FascicleList paramFascicleList, int paramInt) {
        this.owner = paramFascicleList;
        this.requestCode = paramInt;
    }

    public void resendRequest(boolean paramBoolean) {
        if (paramBoolean) {
            if ((this.requestCode == 23 && owner.openedFromReader)) {
            	owner.listPresenter.cancel();
            	owner.requestData();
            }
        } else {
            if ((this.requestCode == 23) && (owner.openedFromReader))
            	owner.finish();
        }
    }

}
