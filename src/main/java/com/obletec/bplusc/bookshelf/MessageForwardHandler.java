/*
 * Forwards each message to IntentDispatcher.dispatchMessage, but only while the owner's
 * personalDataHandler is set.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * Message 转发
 */
final class MessageForwardHandler extends Handler {
    final IntentDispatcher owner;

    MessageForwardHandler(final IntentDispatcher intentDispatcher) {
        super();
        this.owner = intentDispatcher;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if(this.owner.personalDataHandler != null) {
            try {
                IntentDispatcher.dispatchMessage(msg);
            }
            catch(Exception evt) {
                evt.printStackTrace();
            }
        }
    }
}
