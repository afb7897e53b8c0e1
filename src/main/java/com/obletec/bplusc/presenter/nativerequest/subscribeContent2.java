/*
 * Builds the POST request that subscribes a chapter automatically and returns its content.
 * setRequestParams takes seven parameters and an optional header map from a Bundle and has to
 * precede the other calls, which read only those fields. fetchRemaining is passed through as the
 * string given, while pageOrder arrives as an int and is turned into text. getXMLParam writes the
 * non-null values, escaped, inside a SubscribeContent2Req element between the shared request
 * header and tail, and equals and hashCode compare the seven parameters only.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.util.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 自动订购章节并返回章节内容
 */
public class subscribeContent2 extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private String mFetchRemaining;
    private String mProductId;
    private String mContentId;
    private String mChapterId;
    private String mFascicleId;
    private String mCatalogId;
    private String mPageOrder;

    /**
     * 自定义请求头（Bundle中的"hesders"或"headers"）
     */
    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        // fetchRemaining is read as a String, so a boolean or int stored under that key comes back
        // null and the element is omitted.
        mFetchRemaining = bundle.getString("fetchRemaining");
        mProductId = bundle.getString("productId");
        mContentId = bundle.getString("contentId");
        mChapterId = bundle.getString("chapterId");
        mFascicleId = bundle.getString("fascicleId");
        mCatalogId = bundle.getString("catalogId");
        // A pageOrder of 12 becomes "12"; without the key the field stays null rather than the 0
        // getInt would return, so no <pageOrder> element is written.
        mPageOrder = bundle.containsKey("pageOrder") ? String.valueOf(bundle.getInt("pageOrder")) : null;
        // The "hesders" entry takes priority over "headers".
        mHeaders = (HashMap) bundle.getSerializable("hesders");
        if (mHeaders == null)
        {
            mHeaders = (HashMap) bundle.getSerializable("headers");
        }
    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        // Merging is skipped entirely when neither Bundle key carried a map.
        if (mHeaders != null)
        {
            headers.putAll(mHeaders);
        }
    }

    /**
     * 参数为null的元素不写出，文本按XML转义
     */
    @Override
    public String getXMLParam()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(REQUEST_COMMON_HEADER);
        sb.append("<SubscribeContent2Req>");
        appendElement(sb, "fetchRemaining", mFetchRemaining);
        appendElement(sb, "productId", mProductId);
        appendElement(sb, "contentId", mContentId);
        appendElement(sb, "chapterId", mChapterId);
        appendElement(sb, "fascicleId", mFascicleId);
        appendElement(sb, "catalogId", mCatalogId);
        appendElement(sb, "pageOrder", mPageOrder);
        sb.append("</SubscribeContent2Req>");
        sb.append(REQUEST_COMMON_TAIL);
        return sb.toString();
    }

    private static void appendElement(StringBuilder sb, String tag, String value)
    {
        // Null parameters are left out; an empty string still yields an empty element.
        if (value != null)
        {
            sb.append("<").append(tag).append(">");
            sb.append(StringUtil.escapeXml(value));
            sb.append("</").append(tag).append(">");
        }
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

    /**
     * 参数相同的请求相等，请求头不参与比较
     */
    @Override
    public int hashCode()
    {
        // Headers are excluded here as in equals, so requests that differ only in headers count as
        // duplicates.
        return Arrays.hashCode(new Object[] { mFetchRemaining, mProductId, mContentId, mChapterId, mFascicleId, mCatalogId, mPageOrder });
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        subscribeContent2 other = (subscribeContent2) obj;
        return Arrays.equals(new Object[] { mFetchRemaining, mProductId, mContentId, mChapterId, mFascicleId, mCatalogId, mPageOrder }, new Object[] { other.mFetchRemaining, other.mProductId, other.mContentId, other.mChapterId, other.mFascicleId, other.mCatalogId, other.mPageOrder });
    }
}
