/*
 * Builds a GET request for the product (ordering) information of a content item and, optionally,
 * one chapter of it. setRequestParams pulls two strings and an optional header map from a Bundle.
 * getRequestURL emits only the non-null strings as query parameters. Equality and hashing rest on
 * those two strings alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取内容产品（订购）信息
 */
public class getContentProductInfo extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private String mContentId;
    private String mChapterId;

    /**
     * 自定义请求头（Bundle中的"hesders"或"headers"）
     */
    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        mContentId = bundle.getString("contentId");
        // An absent chapterId stays null and is then omitted from the URL.
        mChapterId = bundle.getString("chapterId");
        // "headers" is read only when "hesders" gives null. A non-HashMap value throws
        // ClassCastException.
        mHeaders = (HashMap) bundle.getSerializable("hesders");
        if (mHeaders == null)
        {
            mHeaders = (HashMap) bundle.getSerializable("headers");
        }
    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        if (mHeaders != null)
        {
            // putAll lets these values win over same-named headers already in the map.
            headers.putAll(mHeaders);
        }
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    /**
     * 参数为null的不发送，例如"?contentId=1&start=1"
     */
    @Override
    public String getRequestURL()
    {
        String requestUrl = "";
        if (mContentId != null)
        {
            requestUrl = requestUrl + "&contentId=" + mContentId;
        }
        if (mChapterId != null)
        {
            requestUrl = requestUrl + "&chapterId=" + mChapterId;
        }
        // contentId "5" with chapterId "9" gives "&contentId=5&chapterId=9", returned as
        // "?contentId=5&chapterId=9". With only chapterId "9" the result is "?chapterId=9". With
        // neither it is "".
        return requestUrl.replaceFirst("&", "?");
    }

    @Override
    public int getRequestType()
    {
        return HttpRequestConfig.TYPE_GET;
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    /**
     * 参数相同的请求相等，请求头不参与比较
     */
    @Override
    public int hashCode()
    {
        // Null fields hash as 0 inside Arrays.hashCode, so partly unset requests still hash
        // consistently with equals.
        return Arrays.hashCode(new Object[] { mContentId, mChapterId });
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        getContentProductInfo other = (getContentProductInfo) obj;
        return Arrays.equals(new Object[] { mContentId, mChapterId }, new Object[] { other.mContentId, other.mChapterId });
    }
}
