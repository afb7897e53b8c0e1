package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * Holds the context and stop flag that RecommendHandler reads. While stopped is true, no broadcast
 * is sent.
 */
public final class RecommendBroadcaster
{
    Context context;
    boolean stopped;
    private Handler handler;
    
    public RecommendBroadcaster(Context context)
    {
        super();
        this.stopped = false;
        this.handler = new RecommendHandler(this);
        this.context = context;
    }

    /**
     * Hands req_id to RecommendHandler as message 44 with arg1 0, which broadcasts it as
     * GET_RECOMMENDMSG_SUCCESS on the handler's thread.
     */
    public void send(long reqId)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("req_id", reqId);
        handler.obtainMessage(44, 0, 0, bundle).sendToTarget();
    }
}
