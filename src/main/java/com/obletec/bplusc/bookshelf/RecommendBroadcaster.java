package com.obletec.bplusc.bookshelf;

import android.content.Context;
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
}
