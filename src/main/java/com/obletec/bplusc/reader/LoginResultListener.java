package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendRequestCallback;

class LoginResultListener implements ResendRequestCallback {

    final FascicleList owner;
    final int requestCode;

    LoginResultListener(FascicleList fascicleList, int requestCode) {
        this.owner = fascicleList;
        this.requestCode = requestCode;
    }

    public void resendRequest(boolean retry) {
        if (retry) {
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
