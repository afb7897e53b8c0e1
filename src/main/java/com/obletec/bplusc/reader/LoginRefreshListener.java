package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendRequestCallback;

class LoginRefreshListener implements ResendRequestCallback {

    final FascicleList owner;

    LoginRefreshListener(FascicleList paramFascicleList) {
        this.owner = paramFascicleList;
    }

    public void resendRequest(boolean paramBoolean) {
        if ((this.owner.listPresenter != null) && (this.owner.listPresenter.isPending()))
        	owner.listPresenter.resend();
        if ((owner.bookPresenter != null) && (owner.bookPresenter.isPending()))
        	owner.bookPresenter.resend();
    }
}
