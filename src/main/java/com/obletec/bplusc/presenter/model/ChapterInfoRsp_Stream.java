package com.obletec.bplusc.presenter.model;

/**
 * 音频数据流信息。
 */
public class ChapterInfoRsp_Stream
{
    /**
     * 流地址。
     */
    public String streamUrl;

    /**
     * 编码格式。
     */
    public String streamCodec;

    /**
     * 流清晰度。
     */
    public String streamQuality;
}
