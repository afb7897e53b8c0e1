/*
 * Builds the POST request that orders content, down to a chapter, fascicle or catalog.
 * setRequestParams reads ten parameters and an optional header map from a Bundle and must run
 * first. count and counter arrive as ints and are kept as decimal strings or null. getXMLParam
 * emits every non-null value, escaped, as a child of a SubscribeContentReq element between the
 * shared request header and tail, and equals and hashCode use all ten parameters but never the
 * headers.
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
 * 订购内容
 */
public class subscribeContent extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private String mProductId;
    private String mContentId;
    private String mChapterId;
    private String mFascicleId;
    private String mCatalogId;
    private String mCount;
    private String mCounter;
    private String mSimsi;
    private String mStoken;
    private String mVerifyCode;

    /**
     * 自定义请求头（Bundle中的"hesders"或"headers"）
     */
    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        mProductId = bundle.getString("productId");
        mContentId = bundle.getString("contentId");
        mChapterId = bundle.getString("chapterId");
        mFascicleId = bundle.getString("fascicleId");
        mCatalogId = bundle.getString("catalogId");
        // Both ints are checked with containsKey, so an absent key stays null and its element is
        // skipped, where getInt alone would turn it into "0". A count of 5 is sent as
        // <count>5</count>.
        mCount = bundle.containsKey("count") ? String.valueOf(bundle.getInt("count")) : null;
        mCounter = bundle.containsKey("counter") ? String.valueOf(bundle.getInt("counter")) : null;
        mSimsi = bundle.getString("simsi");
        mStoken = bundle.getString("stoken");
        mVerifyCode = bundle.getString("verifyCode");
        // A Bundle holding both header keys contributes only the "hesders" map.
        mHeaders = (HashMap) bundle.getSerializable("hesders");
        if (mHeaders == null)
        {
            mHeaders = (HashMap) bundle.getSerializable("headers");
        }
    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        // When no map was supplied, the outgoing headers are left as they were.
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
        // Child order is fixed by the calls below, from productId through verifyCode.
        sb.append("<SubscribeContentReq>");
        appendElement(sb, "productId", mProductId);
        appendElement(sb, "contentId", mContentId);
        appendElement(sb, "chapterId", mChapterId);
        appendElement(sb, "fascicleId", mFascicleId);
        appendElement(sb, "catalogId", mCatalogId);
        appendElement(sb, "count", mCount);
        appendElement(sb, "counter", mCounter);
        appendElement(sb, "simsi", mSimsi);
        appendElement(sb, "stoken", mStoken);
        appendElement(sb, "verifyCode", mVerifyCode);
        sb.append("</SubscribeContentReq>");
        sb.append(REQUEST_COMMON_TAIL);
        return sb.toString();
    }

    private static void appendElement(StringBuilder sb, String tag, String value)
    {
        // Every optional field passes through here, so the request carries only the identifiers
        // the caller actually set.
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
        // Lists the fields in the same order as equals, so equal requests always give the same
        // hash.
        return Arrays.hashCode(new Object[] { mProductId, mContentId, mChapterId, mFascicleId, mCatalogId, mCount, mCounter, mSimsi, mStoken, mVerifyCode });
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // Uses getClass rather than instanceof, so subclasses never compare equal.
        if (obj == null || getClass() != obj.getClass())
            return false;
        subscribeContent other = (subscribeContent) obj;
        return Arrays.equals(new Object[] { mProductId, mContentId, mChapterId, mFascicleId, mCatalogId, mCount, mCounter, mSimsi, mStoken, mVerifyCode }, new Object[] { other.mProductId, other.mContentId, other.mChapterId, other.mFascicleId, other.mCatalogId, other.mCount, other.mCounter, other.mSimsi, other.mStoken, other.mVerifyCode });
    }
}
