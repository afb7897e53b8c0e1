/*
 * When its finish callback fires, posts an empty message 0 to the owner's ticketHandler after
 * IntentDispatcher.retryDelayMs, then logs the event.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.util.Logger;
import com.ophone.dm.android.listener.OnTaskFinishCallBackListener;

final class TaskFinishListener implements OnTaskFinishCallBackListener {
    final IntentDispatcher owner;

    TaskFinishListener(final IntentDispatcher intentDispatcher) {
        this.owner = intentDispatcher;
    }

    @Override
    public final void onFinishCallBack() {
        this.owner.ticketHandler.sendEmptyMessageDelayed(0, IntentDispatcher.retryDelayMs);
        Logger.info("pay", "mOnTaskFinishCallBackListener");
    }
}
