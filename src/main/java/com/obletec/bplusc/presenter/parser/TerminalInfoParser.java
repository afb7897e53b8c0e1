/*
 * Loads a response from the given path and returns the trimmed text of the first lastImei node
 * under any Response child, or null when no such node exists.
 */
package com.obletec.bplusc.presenter.parser;

import android.content.Context;

import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;

import java.util.ArrayList;

/**
 * 解析uploadTerminalInfo的响应中上次上传的IMEI：Response.UploadTerminalInfoRsp.lastImei
 */
public final class TerminalInfoParser
{
    private TerminalInfoParser()
    {
    }

    /**
     * @return 上次的IMEI，没有时为null
     */
    public static String parseLastImei(Context context, String path)
    {
        ArrayList<ResponseNode> nodes = new ResponseData(path).getNodes("Response.*.lastImei");
        return nodes == null ? null : nodes.get(0).getValue().trim();
    }
}
