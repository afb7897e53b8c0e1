/*
 * Holds one video specification offered by a terminal as a plain serializable value object: bit
 * rate, codecs, resolution, frame rate, format, and the media and default media addresses. Every
 * value is kept as a String exactly as set, with no parsing, range checks or defaults, so each
 * getter returns null until its setter has run. Accessors are final, so a subclass cannot change
 * how a field is read or written.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * 终端媒体能力：一种视频规格，adapterTerminalMediaCapacity请求中的一个MediaInfo
 */
public class TerminalMediaCapacity implements Serializable
{
    /**
     * Fixed at 1 so instances serialized before a field is added or removed still deserialize;
     * change it only when old serialized forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 码率
     */
    private String bitRate;

    /**
     * 视频编码
     */
    private String videoCode;

    /**
     * 音频编码
     */
    private String audioCode;

    /**
     * 分辨率
     */
    private String resolution;

    /**
     * 帧率
     */
    private String frameRate;

    /**
     * 媒体格式
     */
    private String mediaFormat;

    /**
     * 媒体地址
     */
    private String mediaUrl;

    /**
     * 媒体编码
     */
    private String mediaCode;

    /**
     * 默认媒体地址
     */
    private String defaultMediaUrl;

    /**
     * The getter and setter pairs below store and return the reference as given, so an empty
     * string and null stay distinct.
     */
    public final String getBitRate()
    {
        return bitRate;
    }

    public final void setBitRate(String bitRate)
    {
        this.bitRate = bitRate;
    }

    public final String getVideoCode()
    {
        return videoCode;
    }

    public final void setVideoCode(String videoCode)
    {
        this.videoCode = videoCode;
    }

    public final String getAudioCode()
    {
        return audioCode;
    }

    public final void setAudioCode(String audioCode)
    {
        this.audioCode = audioCode;
    }

    public final String getResolution()
    {
        return resolution;
    }

    public final void setResolution(String resolution)
    {
        this.resolution = resolution;
    }

    public final String getFrameRate()
    {
        return frameRate;
    }

    public final void setFrameRate(String frameRate)
    {
        this.frameRate = frameRate;
    }

    public final String getMediaFormat()
    {
        return mediaFormat;
    }

    public final void setMediaFormat(String mediaFormat)
    {
        this.mediaFormat = mediaFormat;
    }

    public final String getMediaUrl()
    {
        return mediaUrl;
    }

    public final void setMediaUrl(String mediaUrl)
    {
        this.mediaUrl = mediaUrl;
    }

    public final String getMediaCode()
    {
        return mediaCode;
    }

    public final void setMediaCode(String mediaCode)
    {
        this.mediaCode = mediaCode;
    }

    public final String getDefaultMediaUrl()
    {
        return defaultMediaUrl;
    }

    public final void setDefaultMediaUrl(String defaultMediaUrl)
    {
        this.defaultMediaUrl = defaultMediaUrl;
    }
}
