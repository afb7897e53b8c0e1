/*
 * When informed through OnPBalanceListener, requests fresh ticket info by building a
 * UserTicketInfoPresenter on the owner's webTimeoutHandler, storing it as pendingTask and sending
 * it, then logs the event.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.UserTicketInfoPresenter;
import com.obletec.bplusc.util.Logger;
import com.ophone.dm.android.listener.OnPBalanceListener;

final class PBalanceListener implements OnPBalanceListener {
    final IntentDispatcher owner;

    PBalanceListener(final IntentDispatcher intentDispatcher) {
        this.owner = intentDispatcher;
    }

    @Override
    public final void onInform() {
        HttpUtils.getContext();
        this.owner.pendingTask = new UserTicketInfoPresenter(this.owner.webTimeoutHandler);
        this.owner.pendingTask.sendRequest();
        Logger.info("pay", "mOnPBalanceListener");
    }
}
