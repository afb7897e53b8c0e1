/*
 * Serializable pair of a media code and its URL with plain getters and setters. Both values start
 * null, and nothing here validates them or links them to each other.
 */
package com.obletec.bplusc.presenter.media;

import java.io.Serializable;

/**
 * 媒体适配结果中的一个地址：MediaUrlInfo{mediaCode, mediaUrl}
 */
public final class MediaUrlItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String mediaCode;

    private String mediaUrl;

    public String getMediaCode()
    {
        return mediaCode;
    }

    public void setMediaCode(String mediaCode)
    {
        this.mediaCode = mediaCode;
    }

    public String getMediaUrl()
    {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl)
    {
        this.mediaUrl = mediaUrl;
    }
}
