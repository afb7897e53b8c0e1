/*
 * Reads a batch fascicle download response file and turns each DownloadInfo element, found under
 * any response element, into one DownloadRecord in document order. Several values are written
 * under two field names: the content ID as name and contentId, the fascicle ID as fascicleId and
 * bookId, and the fascicle name as fascicleName and chapterTitle.
 */
package com.obletec.bplusc.presenter.media;

import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析batchDownloadFascicle的响应为各分册的下载记录：
 * Response.BatchDownloadFascicleRsp.DownloadInfoList.DownloadInfo{contentId, fascicleId, fascicleName,
 * downloadUrl, size, transactionId, contentType}
 */
public final class FascicleDataFactory
{
    private FascicleDataFactory()
    {
    }

    /**
     * @param path 响应文件
     * @return 分册下载记录，bookId为分册ID；没有时为空列表
     */
    public static List<DownloadRecord> create(String path)
    {
        List<DownloadRecord> records = new ArrayList<DownloadRecord>();
        // A missing or unparsable file yields no root, so getNodes returns null and an empty list
        // comes back. Callers never receive null.
        ArrayList<ResponseNode> nodes = new ResponseData(path)
            .getNodes("Response.*.DownloadInfoList.DownloadInfo");
        if (nodes == null)
        {
            return records;
        }
        for (int i = 0; i < nodes.size(); i++)
        {
            ResponseNode node = nodes.get(i);
            DownloadRecord record = new DownloadRecord();
            record.name = ChapterInfoParser2.value(node, "contentId");
            record.contentId = record.name;
            record.fascicleId = ChapterInfoParser2.value(node, "fascicleId");
            record.bookId = record.fascicleId;
            record.fascicleName = ChapterInfoParser2.value(node, "fascicleName");
            record.chapterTitle = record.fascicleName;
            record.fileUrl = ChapterInfoParser2.value(node, "downloadUrl");
            // The size is kept as its raw text in remark and is not converted to a number.
            record.remark = ChapterInfoParser2.value(node, "size");
            record.transactionId = ChapterInfoParser2.value(node, "transactionId");
            record.contentType = ChapterInfoParser2.value(node, "contentType");
            records.add(record);
        }
        return records;
    }
}
