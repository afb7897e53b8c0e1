/*
 * Lazily created singleton holding a pending page URL and a re-auth flag as public fields. Only
 * creation is synchronized; reads and writes of the fields are not, and needReauth starts false.
 */
package com.obletec.bplusc.presenter.media;

/**
 * 媒体加载状态：待加载的网页地址，以及是否需要重新鉴权
 */
public final class MediaManager
{
    private static MediaManager instance;

    /**
     * 待加载的网页地址
     */
    public String url;

    /**
     * 是否需要重新鉴权，鉴权成功后置为false
     */
    public boolean needReauth;

    private MediaManager()
    {
    }

    public static synchronized MediaManager getInstance()
    {
        if (instance == null)
        {
            instance = new MediaManager();
        }
        return instance;
    }
}
