/*
 * Adapts LoginCallback events to the owning IntentDispatcher: success is passed on, failure ends
 * the login, and cancel is reported to the owner as a failed login.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 登录回调
 */
final class LoginCallbackAdapter extends LoginCallback {
    final IntentDispatcher owner;

    LoginCallbackAdapter(final IntentDispatcher intentDispatcher) {
        super();
        this.owner = intentDispatcher;
    }

    @Override
    public final void execute() {
        // Reaches the owner's loginCallback only when there is no launch intent or no
        // LocalMainActivity instance, and only if loginCallback is set.
        if(this.owner.launchIntent == null || LocalMainActivity.getInstance() == null) {
            if(this.owner.loginCallback != null) {
                this.owner.loginCallback.loginSuccess();
                IntentDispatcher.finishLogin(this.owner);
            }
            return;
        }
    }

    @Override
    public final void onLoginFail(final String reason) {
        IntentDispatcher.finishLogin(this.owner);
    }

    @Override
    public final void onCancel() {
        this.owner.onLoginFailed();
    }
}
