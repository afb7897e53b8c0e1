/*
 * Login callback bound to one request code; it reacts only to MSG_LIST requests on a list that was
 * opened from the reader.
 */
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
        // On retry, the pending list request is cancelled and issued again through requestData;
        // when the user gives up, the list activity is finished.
        if (retry) {
            if ((this.requestCode == FascicleList.MSG_LIST && owner.openedFromReader)) {
            	owner.listPresenter.cancel();
            	owner.requestData();
            }
        } else {
            if ((this.requestCode == FascicleList.MSG_LIST) && (owner.openedFromReader))
            	owner.finish();
        }
    }

}
