/*
 * Login callback that, whatever the retry flag, resends any request still pending on the owner's
 * list presenter and book presenter; null presenters are skipped.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendRequestCallback;

class LoginRefreshListener implements ResendRequestCallback {

    final FascicleList owner;

    LoginRefreshListener(FascicleList fascicleList) {
        this.owner = fascicleList;
    }

    public void resendRequest(boolean retry) {
        if ((this.owner.listPresenter != null) && (this.owner.listPresenter.isPending()))
        	owner.listPresenter.resend();
        if ((owner.bookPresenter != null) && (owner.bookPresenter.isPending()))
        	owner.bookPresenter.resend();
    }
}
