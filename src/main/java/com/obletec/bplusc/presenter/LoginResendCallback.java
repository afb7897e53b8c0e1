/*
 * Passes the outcome of an automatic login back to its AddSystemBookmarkPresenter: a successful
 * login resends the original request, and a failed one reports failure through the presenter.
 */
package com.obletec.bplusc.presenter;

import com.obletec.bplusc.login.ResendRequestCallback;

final class LoginResendCallback implements ResendRequestCallback {
    final AddSystemBookmarkPresenter owner;

    LoginResendCallback(AddSystemBookmarkPresenter addSystemBookmarkPresenter) {
        owner = addSystemBookmarkPresenter;
    }

    @Override
    public final void resendRequest(boolean isLoginSuccess) {
        if (isLoginSuccess) {
            owner.resend();
        } else {
            owner.notifyFailure();
        }
    }
}
