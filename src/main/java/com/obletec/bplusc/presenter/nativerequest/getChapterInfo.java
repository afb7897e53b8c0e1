/*
 * Builds a GET query string for chapter information from up to five optional IDs read out of a
 * Bundle. No XML body is sent; getRequestURL supplies only the query part, starting with "?", and
 * each non-null parameter appears in a fixed order. Equality and hashing cover the same five
 * parameters and ignore headers, so identical queries count as the same request.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取章节信息（杂志、听书、下载服务）
 */
public class getChapterInfo extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private String mCatalogId;
    private String mContentId;
    private String mChapterId;
    private String mPageId;
    private String mBlockId;

    /**
     * 自定义请求头（Bundle中的"hesders"或"headers"）
     */
    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        mCatalogId = bundle.getString("catalogId");
        mContentId = bundle.getString("contentId");
        mChapterId = bundle.getString("chapterId");
        mPageId = bundle.getString("pageId");
        mBlockId = bundle.getString("blockId");
        // "hesders" is read first, and "headers" only if that yields null.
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
            headers.putAll(mHeaders);
        }
    }

    @Override
    public String getXMLParam()
    {
        // A GET request carries no body, so null is returned.
        return null;
    }

    /**
     * 参数为null的不发送，例如"?contentId=1&start=1"
     */
    @Override
    public String getRequestURL()
    {
        String requestUrl = "";
        // Each present parameter is appended as "&name=value" in the fixed order catalogId,
        // contentId, chapterId, pageId, blockId. Values are appended as given.
        if (mCatalogId != null)
        {
            requestUrl = requestUrl + "&catalogId=" + mCatalogId;
        }
        if (mContentId != null)
        {
            requestUrl = requestUrl + "&contentId=" + mContentId;
        }
        if (mChapterId != null)
        {
            requestUrl = requestUrl + "&chapterId=" + mChapterId;
        }
        if (mPageId != null)
        {
            requestUrl = requestUrl + "&pageId=" + mPageId;
        }
        if (mBlockId != null)
        {
            requestUrl = requestUrl + "&blockId=" + mBlockId;
        }
        // The string always begins with "&" when any parameter is present, so replaceFirst turns
        // only that leading "&" into "?". For catalogId 5 and contentId 7,
        // "&catalogId=5&contentId=7" becomes "?catalogId=5&contentId=7". With every field null the
        // result is the empty string.
        return requestUrl.replaceFirst("&", "?");
    }

    @Override
    public int getRequestType()
    {
        // TYPE_GET matches the query-string-only design: getXMLParam returns null.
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
        // All five parameters feed the hash in the same order that equals compares them.
        return Arrays.hashCode(new Object[] { mCatalogId, mContentId, mChapterId, mPageId, mBlockId });
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        getChapterInfo other = (getChapterInfo) obj;
        // Two requests with the same five values are equal even if their headers differ.
        return Arrays.equals(new Object[] { mCatalogId, mContentId, mChapterId, mPageId, mBlockId }, new Object[] { other.mCatalogId, other.mContentId, other.mChapterId, other.mPageId, other.mBlockId });
    }
}
