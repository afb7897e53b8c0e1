package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ResponseData;

/**
 * Message Handler
 */
final class MessageDispatchHandler extends Handler {
    final IntentDispatcher owner;

    /**
     * All messages are dropped once IntentDispatcher.instance is null. what 29 carries a
     * ResponseData and 105 a String, with arg1 passed along in both.
     */
    @Override
    public final void handleMessage(final Message msg) {
        if(IntentDispatcher.instance == null) {
            return;
        }

        super.handleMessage(msg);
        switch(msg.what) {
            case 29:
                IntentDispatcher.handleResponse(this.owner, msg.arg1, ((ResponseData)msg.obj));
                break;
            case 105:
                IntentDispatcher.handleStaticResult(msg.arg1, ((String)msg.obj));
                break;
            default:
                break;
        }
    }

    MessageDispatchHandler(final IntentDispatcher intentDispatcher) {
        super();
        this.owner = intentDispatcher;
    }
}
