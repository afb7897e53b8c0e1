/*
 * Builds a GET request for one ranking list. Catalog, rank type, time and the start/count paging
 * pair are read from a Bundle and turned into a query string. setRequestParams must fill the
 * fields before getRequestURL reads them, and no XML body is sent. equals and hashCode compare all
 * five values.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

/**
 * 获取指定排行的期排行列表
 */
public class getSpecifiedRank extends NativeRequest
{

    private static final long serialVersionUID = 1L;
    /**
     * 栏目编号
     */
    public String catalogId;
    /**
     * 排行类型
     */
    public String rankType;

    /**
     * 时间
     */
    public String rankTime;

    /**
     * 开始条数
     */
    public int start;

    /**
     * 返回条数
     */
    public int count;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        catalogId = bundle.getString("catalogId");
        rankType = bundle.getString("rankType");
        rankTime = bundle.getString("rankTime");
        // getInt returns 0 when a key is missing, so an absent start or count is sent as 0. Only
        // an explicit -1 keeps the value out of the URL.
        start = bundle.getInt("start");
        count = bundle.getInt("count");
    }

    @Override
    public DownloadAction getRequestMsgType()
    {

        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public String getXMLParam()
    {

        return null;
    }

    @Override
    public String getRequestURL()
    {
        // Each present value adds "&name=value", and the first '&' is then turned into '?'.
        // Example: catalogId "9", rankType and rankTime null, start 0 and count 20 give
        // "?catalogId=9&start=0&count=20". With every string null and both ints -1, the result is
        // the empty string.
        String requestUrl = "";
        if (catalogId != null)
        {
            requestUrl = requestUrl + "&catalogId=" + catalogId;
        }
        if (rankType != null)
        {
            requestUrl = requestUrl + "&rankType=" + rankType;
        }
        if (rankTime != null)
        {
            requestUrl = requestUrl + "&rankTime=" + rankTime;
        }
        if (start != -1)
        {
            requestUrl = requestUrl + "&start=" + start;
        }
        if (count != -1)
        {
            requestUrl = requestUrl + "&count=" + count;
        }
        requestUrl = requestUrl.replaceFirst("&", "?");
        return requestUrl;
    }

    @Override
    public int getRequestType()
    {
        return HttpRequestConfig.TYPE_GET;
    }

    @Override
    public int hashCode()
    {
        // Ints enter the 31-based hash as their raw values and null strings as 0, over the same
        // field set that equals checks.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + count;
        result = prime * result + ((rankTime == null) ? 0 : rankTime.hashCode());
        result = prime * result + ((rankType == null) ? 0 : rankType.hashCode());
        result = prime * result + start;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        getSpecifiedRank other = (getSpecifiedRank) obj;
        if (catalogId == null)
        {
            if (other.catalogId != null)
                return false;
        }
        else if (!catalogId.equals(other.catalogId))
            return false;
        if (count != other.count)
            return false;
        if (rankTime == null)
        {
            if (other.rankTime != null)
                return false;
        }
        else if (!rankTime.equals(other.rankTime))
            return false;
        if (rankType == null)
        {
            if (other.rankType != null)
                return false;
        }
        else if (!rankType.equals(other.rankType))
            return false;
        if (start != other.start)
            return false;
        return true;
    }

}
