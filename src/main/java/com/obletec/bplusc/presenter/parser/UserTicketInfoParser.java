/*
 * Loads a response from a path and reads the first balance node under any Response child. It
 * returns that value as an integer in the startIndex field of a new ReaderPositionInfo, or null
 * when no balance node is present.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.reader.ReaderPositionInfo;
import com.obletec.bplusc.util.StringUtil;

import java.util.ArrayList;

/**
 * 解析getUserTicketInfo的响应：Response.GetUserTicketInfoRsp{balance}（阅读券余额，单位分），
 * 余额放在startIndex
 */
public final class UserTicketInfoParser
{
    private UserTicketInfoParser()
    {
    }

    /**
     * @return 余额信息；响应中没有余额时为null
     */
    public static ReaderPositionInfo parse(String path)
    {
        ArrayList<ResponseNode> nodes = new ResponseData(path).getNodes("Response.*.balance");
        if (nodes == null)
        {
            return null;
        }
        ReaderPositionInfo info = new ReaderPositionInfo();
        // The text is trimmed before conversion, and StringUtil.toInt is given 0 as its fallback.
        info.startIndex = StringUtil.toInt(nodes.get(0).getValue().trim(), 0);
        return info;
    }
}
