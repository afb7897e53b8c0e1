/*
 * Turns a batchDownloadChapter response into one BatchDownloadChapterInfo per DownloadInfo
 * element, in response order, copying the fields by element name.
 */
package com.obletec.bplusc.presenter.media;

import com.obletec.bplusc.presenter.model.BatchDownloadChapterInfo;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析batchDownloadChapter的响应：
 * Response.BatchDownloadChapterRsp.DownloadInfoList.DownloadInfo{chapterId, chapterName, downloadUrl, size,
 * bookId, mimeType, contentType}
 */
public final class ChapterInfoParser
{
    private ChapterInfoParser()
    {
    }

    /**
     * @return 各章节的下载信息；没有响应时为null
     */
    public static List<BatchDownloadChapterInfo> parse(ResponseData responseData)
    {
        // A null response gives null, but a response without any DownloadInfo gives an empty list,
        // so callers can tell the two cases apart.
        if (responseData == null)
        {
            return null;
        }
        // The * step accepts the response element under any name, not only
        // BatchDownloadChapterRsp.
        ArrayList<ResponseNode> nodes = responseData.getNodes("Response.*.DownloadInfoList.DownloadInfo");
        List<BatchDownloadChapterInfo> list = new ArrayList<BatchDownloadChapterInfo>();
        if (nodes == null)
        {
            return list;
        }
        for (int i = 0; i < nodes.size(); i++)
        {
            ResponseNode node = nodes.get(i);
            BatchDownloadChapterInfo info = new BatchDownloadChapterInfo();
            info.setChapterId(ChapterInfoParser2.value(node, "chapterId"));
            info.setChapterName(ChapterInfoParser2.value(node, "chapterName"));
            info.setDownloadUrl(ChapterInfoParser2.value(node, "downloadUrl"));
            // size is converted to a long by StringUtil.toLong. All other fields stay strings and
            // are null when their element is absent.
            info.setChapterSize(StringUtil.toLong(ChapterInfoParser2.value(node, "size")));
            info.setBookId(ChapterInfoParser2.value(node, "bookId"));
            info.setMimeType(ChapterInfoParser2.value(node, "mimeType"));
            info.setContentType(ChapterInfoParser2.value(node, "contentType"));
            list.add(info);
        }
        return list;
    }
}
