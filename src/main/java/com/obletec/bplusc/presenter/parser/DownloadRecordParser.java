/*
 * Builds one DownloadRecord from the first child of Response in a response tree. The constructor
 * holds the tree, and parse copies four named child values into the record.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;

import java.util.ArrayList;

/**
 * 解析subscribeFascicle的响应为分册下载记录：
 * Response.SubscribeFascicleRsp{downloadUrl, fascicleName, transactionId, contentType}
 */
public final class DownloadRecordParser
{
    private final ResponseData doc;

    public DownloadRecordParser(ResponseData doc)
    {
        this.doc = doc;
    }

    /**
     * @return 下载记录，响应中没有的字段为null
     */
    public DownloadRecord parse()
    {
        // A record is returned even for a null tree or when Response has no child. In those cases
        // its fields keep whatever defaults DownloadRecord gives them.
        DownloadRecord record = new DownloadRecord();
        if (doc == null)
        {
            return record;
        }
        ArrayList<ResponseNode> rsps = doc.getNodes("Response.*");
        if (rsps == null)
        {
            return record;
        }
        ResponseNode rsp = rsps.get(0);
        record.fileUrl = value(rsp, "downloadUrl");
        record.fascicleName = value(rsp, "fascicleName");
        record.chapterTitle = record.fascicleName;
        record.transactionId = value(rsp, "transactionId");
        record.contentType = value(rsp, "contentType");
        return record;
    }

    private static String value(ResponseNode node, String name)
    {
        ArrayList<ResponseNode> list = node.getChildren(name);
        // Only the first matching child is read, and a missing child gives null.
        return list == null ? null : list.get(0).getValue();
    }
}
