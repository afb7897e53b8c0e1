/*
 * Turns a message 44 whose arg1 is 0 and whose obj is a Bundle into a broadcast carrying the
 * bundle's req_id, sent from the owner's context. Every message is ignored once the owner's
 * stopped flag is set.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class RecommendHandler extends Handler
{
    final RecommendBroadcaster outer;

    RecommendHandler(final RecommendBroadcaster recommendBroadcaster) {
        super();
        this.outer = recommendBroadcaster;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        if (!this.outer.stopped && 44 == message.what) {
            if (message.arg1 == 0) {
                if (message.obj != null) {
                    final long requestId = ((Bundle)message.obj).getLong("req_id");
                    final Intent intent = new Intent("GET_RECOMMENDMSG_SUCCESScom.evnoto.client");
                    intent.putExtra("req_id", requestId);
                    this.outer.context.sendBroadcast(intent);
                }
            }
        }
    }
}
