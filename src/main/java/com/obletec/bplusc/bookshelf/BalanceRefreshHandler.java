/*
 * On any message, whatever its what code, builds a fresh UserTicketInfoPresenter bound to the
 * owner's webTimeoutHandler, stores it as the owner's pendingTask and sends its request.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.UserTicketInfoPresenter;

final class BalanceRefreshHandler extends Handler {
    final IntentDispatcher owner;

    BalanceRefreshHandler(final IntentDispatcher intentDispatcher) {
        super();
        this.owner = intentDispatcher;
    }

    @Override
    public final void handleMessage(final Message msg) {
        HttpUtils.getContext();
        // Each message replaces pendingTask, so the owner holds only the latest request.
        this.owner.pendingTask = new UserTicketInfoPresenter(this.owner.webTimeoutHandler);
        this.owner.pendingTask.sendRequest();
    }
}
