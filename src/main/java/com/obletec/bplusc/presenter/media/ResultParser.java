/*
 * Converts a reader-user check response into one ReaderUserInfo per ReaderUser element, keeping
 * the number and status as the raw strings found. The result is never null: missing data or no
 * matching elements give an empty list.
 */
package com.obletec.bplusc.presenter.media;

import com.obletec.bplusc.presenter.model.ReaderUserInfo;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;

import java.util.ArrayList;

/**
 * 解析checkReaderUser的响应：Response.CheckReaderUserRsp.ReaderUserList.ReaderUser{msisdn, status}
 */
public final class ResultParser
{
    public ResultParser()
    {
    }

    /**
     * @return 各号码的检测结果，没有时为空列表
     */
    public static ArrayList<ReaderUserInfo> parse(ResponseData data)
    {
        ArrayList<ReaderUserInfo> list = new ArrayList<ReaderUserInfo>();
        if (data == null)
        {
            return list;
        }
        // "*" lets any response element name match, so ReaderUser entries are collected from every
        // ReaderUserList in document order.
        ArrayList<ResponseNode> nodes = data.getNodes("Response.*.ReaderUserList.ReaderUser");
        if (nodes == null)
        {
            return list;
        }
        for (int i = 0; i < nodes.size(); i++)
        {
            ReaderUserInfo info = new ReaderUserInfo();
            info.setMsisdn(ChapterInfoParser2.value(nodes.get(i), "msisdn"));
            info.setStatus(ChapterInfoParser2.value(nodes.get(i), "status"));
            list.add(info);
        }
        return list;
    }
}
