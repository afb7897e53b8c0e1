/*
 * Builds a DownloadInfo from a parsed response held from construction. parse can be called
 * repeatedly and reads the same document each time. It uses the first element under Response, or
 * that element's DownloadInfo child when present, and a missing download URL makes the whole
 * result null.
 */
package com.obletec.bplusc.presenter.media;

import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.util.StringUtil;

import java.util.ArrayList;

/**
 * 解析downloadContent的响应：
 * Response.DownloadContentRsp{bookId, contentType, downloadUrl, mimeType, size, transactionId}
 */
public final class DownloadInfoParser
{
    private final ResponseData responseData;

    public DownloadInfoParser(ResponseData responseData)
    {
        this.responseData = responseData;
    }

    /**
     * @return 下载信息；没有下载地址时为null
     */
    public DownloadInfo parse()
    {
        if (responseData == null)
        {
            return null;
        }
        ArrayList<ResponseNode> rsps = responseData.getNodes("Response.*");
        if (rsps == null)
        {
            return null;
        }
        ResponseNode rsp = rsps.get(0);
        ArrayList<ResponseNode> infos = rsp.getChildren("DownloadInfo");
        // Accepts both a wrapped DownloadInfo element and fields placed directly on the response
        // element.
        if (infos != null)
        {
            rsp = infos.get(0);
        }
        DownloadInfo info = new DownloadInfo();
        info.downloadUrl = ChapterInfoParser2.value(rsp, "downloadUrl");
        // The URL is checked first. When it is missing, no other field is read, and callers get
        // null instead of a partial object.
        if (info.downloadUrl == null)
        {
            return null;
        }
        info.bookId = ChapterInfoParser2.value(rsp, "bookId");
        info.contentType = ChapterInfoParser2.value(rsp, "contentType");
        info.mimeType = ChapterInfoParser2.value(rsp, "mimeType");
        info.size = StringUtil.toLong(ChapterInfoParser2.value(rsp, "size"));
        info.transactionId = ChapterInfoParser2.value(rsp, "transactionId");
        return info;
    }
}
