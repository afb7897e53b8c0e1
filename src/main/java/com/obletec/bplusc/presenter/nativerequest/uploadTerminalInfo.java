/*
 * Builds a POST request that uploads device details as XML. The Bundle supplies a List of
 * TerminalInfo objects under "terminalInfo". getXMLParam writes one TerminalInfo element per entry
 * inside TerminalInfoList, each holding that entry's non-null fields among twelve.
 * addCustomHeaders merges caller headers.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.model.TerminalInfo;
import com.obletec.bplusc.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传终端信息。Bundle中"terminalInfo"为TerminalInfo列表
 */
public class uploadTerminalInfo extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    /**
     * Raw list. Each entry is cast to TerminalInfo only when the XML is built, so an element of
     * another type throws ClassCastException at that point.
     */
    private List mTerminalInfoList;

    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        mTerminalInfoList = (List) bundle.getSerializable("terminalInfo");
        // Headers are read from the "hesders" key only.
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

    private static void appendElement(StringBuilder sb, String tag, String value)
    {
        // A null value skips the element entirely. Other values are passed through
        // StringUtil.escapeXml before being placed between the tags.
        if (value != null)
        {
            sb.append("<").append(tag).append(">").append(StringUtil.escapeXml(value)).append("</").append(tag)
                .append(">");
        }
    }

    /**
     * &lt;UploadTerminalInfoReq&gt;&lt;TerminalInfoList&gt;&lt;TerminalInfo&gt;...&lt;/TerminalInfo&gt;
     * &lt;/TerminalInfoList&gt;&lt;/UploadTerminalInfoReq&gt;
     */
    @Override
    public String getXMLParam()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(REQUEST_COMMON_HEADER);
        sb.append("<UploadTerminalInfoReq>");
        sb.append("<TerminalInfoList>");
        // A null list still yields an empty TerminalInfoList element.
        if (mTerminalInfoList != null)
        {
            for (int i = 0; i < mTerminalInfoList.size(); i++)
            {
                // Entries are written in list order. A null entry throws NullPointerException at
                // its first getter call.
                TerminalInfo info = (TerminalInfo) mTerminalInfoList.get(i);
                sb.append("<TerminalInfo>");
                // Each getter result goes through appendElement, so a field returning null is
                // dropped. For example, two entries whose getters return only screenWidth and os
                // give two TerminalInfo elements with two children each.
                appendElement(sb, "screenHeight", info.getScreenHeight());
                appendElement(sb, "screenWidth", info.getScreenWidth());
                appendElement(sb, "resolution", info.getResolution());
                appendElement(sb, "phoneModel", info.getPhoneModel());
                appendElement(sb, "deviceId", info.getDeviceId());
                appendElement(sb, "imei", info.getImei());
                appendElement(sb, "clientVersion", info.getClientVersion());
                appendElement(sb, "subscriberId", info.getSubscriberId());
                appendElement(sb, "manufacturer", info.getManufacturer());
                appendElement(sb, "model", info.getModel());
                appendElement(sb, "os", info.getOs());
                appendElement(sb, "osVersion", info.getOsVersion());
                sb.append("</TerminalInfo>");
            }
        }
        sb.append("</TerminalInfoList>");
        sb.append("</UploadTerminalInfoReq>");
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
