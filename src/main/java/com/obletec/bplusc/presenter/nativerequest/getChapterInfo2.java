/*
 * Builds a GET query string for reading chapter content online from up to eight optional
 * parameters read out of a Bundle. The optional RTF flag is added at the end when IS_SUPPORT_RTF
 * is set. Page order and offset arrive as ints and are kept as text, so absence can be recorded as
 * null and left out of the query. No XML body is sent. Equality and hashing cover the eight
 * parameters but not headers or the RTF flag.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取章节内容（在线阅读）
 */
public class getChapterInfo2 extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private String mFetchRemaining;
    private String mCatalogID;
    private String mContentId;
    private String mChapterId;
    private String mPageOrder;
    private String mOffset;
    private String mPageId;
    private String mBlockId;

    /**
     * 自定义请求头（Bundle中的"hesders"或"headers"）
     */
    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        // fetchRemaining is read as a string and sent verbatim when present.
        mFetchRemaining = bundle.getString("fetchRemaining");
        // The Bundle key and field use "catalogID", but the query parameter is written as
        // "catalogId".
        mCatalogID = bundle.getString("catalogID");
        mContentId = bundle.getString("contentId");
        mChapterId = bundle.getString("chapterId");
        // containsKey keeps an absent pageOrder null so it is omitted. A present int 0 becomes "0"
        // and is sent as pageOrder=0.
        mPageOrder = bundle.containsKey("pageOrder") ? String.valueOf(bundle.getInt("pageOrder")) : null;
        // Same rule as pageOrder: absent means omitted, and a present int becomes its decimal
        // text.
        mOffset = bundle.containsKey("offset") ? String.valueOf(bundle.getInt("offset")) : null;
        mPageId = bundle.getString("pageId");
        mBlockId = bundle.getString("blockId");
        // "hesders" takes precedence over "headers".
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
        // A GET request carries no body.
        return null;
    }

    /**
     * 参数为null的不发送，例如"?contentId=1&start=1"
     */
    @Override
    public String getRequestURL()
    {
        String requestUrl = "";
        // Parameters are appended as "&name=value" in the fixed order fetchRemaining, catalogId,
        // contentId, chapterId, pageOrder, offset, pageId, blockId.
        if (mFetchRemaining != null)
        {
            requestUrl = requestUrl + "&fetchRemaining=" + mFetchRemaining;
        }
        if (mCatalogID != null)
        {
            requestUrl = requestUrl + "&catalogId=" + mCatalogID;
        }
        if (mContentId != null)
        {
            requestUrl = requestUrl + "&contentId=" + mContentId;
        }
        if (mChapterId != null)
        {
            requestUrl = requestUrl + "&chapterId=" + mChapterId;
        }
        if (mPageOrder != null)
        {
            requestUrl = requestUrl + "&pageOrder=" + mPageOrder;
        }
        if (mOffset != null)
        {
            requestUrl = requestUrl + "&offset=" + mOffset;
        }
        if (mPageId != null)
        {
            requestUrl = requestUrl + "&pageId=" + mPageId;
        }
        if (mBlockId != null)
        {
            requestUrl = requestUrl + "&blockId=" + mBlockId;
        }
        // The RTF flag always goes last. With only the flag set, the result is "?isSupportRTF=1".
        if (IS_SUPPORT_RTF)
        {
            requestUrl = requestUrl + "&isSupportRTF=1";
        }
        // Only the leading "&" becomes "?". For contentId 9 and offset 0 the result is
        // "?contentId=9&offset=0". With nothing present and no RTF flag, the result is the empty
        // string.
        return requestUrl.replaceFirst("&", "?");
    }

    @Override
    public int getRequestType()
    {
        // GET matches the query-only design.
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
        // The hash covers all eight parameters in the same order as equals. The RTF flag is not
        // part of it.
        return Arrays.hashCode(new Object[] { mFetchRemaining, mCatalogID, mContentId, mChapterId, mPageOrder, mOffset, mPageId, mBlockId });
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        getChapterInfo2 other = (getChapterInfo2) obj;
        // Requests with the same eight parameter values are equal regardless of headers.
        return Arrays.equals(new Object[] { mFetchRemaining, mCatalogID, mContentId, mChapterId, mPageOrder, mOffset, mPageId, mBlockId }, new Object[] { other.mFetchRemaining, other.mCatalogID, other.mContentId, other.mChapterId, other.mPageOrder, other.mOffset, other.mPageId, other.mBlockId });
    }
}
