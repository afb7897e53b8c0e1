/*
 * Builds a batch magazine fascicle download request. It reads a content ID, one download item,
 * behaviour, two flags and extra headers from a Bundle, then sends only the content ID and
 * behaviour in a BatchDownloadFascicleReq XML body. The download item and flags are kept solely
 * for callers through the getters. The request is always a POST of kind GENERALIZATION_HTTP with
 * no URL of its own.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 批量下载杂志分册：请求各分册的下载地址。
 * Bundle：contentId、downloadData（DownloadItem）、user_behaviour、isHaveOrdered、isCloudHandler
 */
public class batchDownloadFascicle extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private String contentId;

    /**
     * Only returned by getmDownloadData; it never appears in the XML body.
     */
    private DownloadItem mDownloadData;

    private int behaviour = -1;

    private boolean cloudHandler;

    private boolean ordered;

    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        contentId = bundle.getString("contentId");
        mDownloadData = (DownloadItem) bundle.getSerializable("downloadData");
        // -1 is the "no behaviour" marker and keeps userBehaviour out of the body.
        behaviour = bundle.getInt("user_behaviour", -1);
        cloudHandler = bundle.getBoolean("isCloudHandler");
        ordered = bundle.getBoolean("isHaveOrdered");
        // Headers come only from the "hesders" key; if it is missing, none are added.
        mHeaders = (HashMap) bundle.getSerializable("hesders");
    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        if (mHeaders != null)
        {
            headers.putAll(mHeaders);
        }
    }

    public DownloadItem getmDownloadData()
    {
        return mDownloadData;
    }

    public int getBehaviour()
    {
        return behaviour;
    }

    public boolean isCloudHandler()
    {
        return cloudHandler;
    }

    public boolean isOrdered()
    {
        return ordered;
    }

    /**
     * &lt;BatchDownloadFascicleReq&gt;&lt;contentId/&gt;&lt;userBehaviour/&gt;&lt;/BatchDownloadFascicleReq&gt;
     */
    @Override
    public String getXMLParam()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(REQUEST_COMMON_HEADER);
        sb.append("<BatchDownloadFascicleReq>");
        // A null content ID drops the element, leaving an empty
        // <BatchDownloadFascicleReq></BatchDownloadFascicleReq>.
        if (contentId != null)
        {
            sb.append("<contentId>").append(StringUtil.escapeXml(contentId)).append("</contentId>");
        }
        if (behaviour != -1)
        {
            // behaviour is an int, so it is appended without escaping.
            sb.append("<userBehaviour>").append(behaviour).append("</userBehaviour>");
        }
        sb.append("</BatchDownloadFascicleReq>");
        sb.append(REQUEST_COMMON_TAIL);
        return sb.toString();
    }

    @Override
    public String getRequestURL()
    {
        return null;
    }

    @Override
    public int getRequestType()
    {
        return HttpRequestConfig.TYPE_POST;
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }
}
