/*
 * When asked to resend, builds a new UserTicketInfoPresenter on the owner's webTimeoutHandler,
 * stores it as pendingTask and sends it; the resend flag is not consulted.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.presenter.UserTicketInfoPresenter;

final class LoginRequestListener implements ResendRequestCallback {
    final IntentDispatcher owner;

    LoginRequestListener(final IntentDispatcher intentDispatcher) {
        this.owner = intentDispatcher;
    }

    @Override
    public final void resendRequest(final boolean resend) {
        HttpUtils.getContext();
        // Replaces any earlier pendingTask.
        this.owner.pendingTask = new UserTicketInfoPresenter(this.owner.webTimeoutHandler);
        this.owner.pendingTask.sendRequest();
    }
}
