/*
 * Wraps a response held from construction and delegates parsing to ChapterInfoParser2.parse. The
 * reload result therefore has the same shape and the same null cases as the regular chapter-info
 * parse.
 */
package com.obletec.bplusc.presenter.media;

import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.model.ResponseData;

/**
 * 解析重新获取的章节信息（getReloadChapterInfo），字段与getChapterInfo2相同
 */
public final class ReloadChapterInfoParser
{
    private final ResponseData responseData;

    public ReloadChapterInfoParser(ResponseData responseData)
    {
        this.responseData = responseData;
    }

    /**
     * @return 章节信息；响应中没有章节时为null
     */
    public ChapterInfo2Rsp parse()
    {
        return ChapterInfoParser2.parse(responseData);
    }
}
