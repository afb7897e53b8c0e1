/*
 * Builds the POST request that orders a magazine fascicle. setRequestParams takes seven
 * parameters, a batch ID and an optional header map from a Bundle and must run first. getXMLParam
 * writes the non-null parameters, escaped, into a SubscribeFascicleReq element between the shared
 * request header and tail. The batch ID is never sent and is only handed back through getBatchId,
 * and equals and hashCode compare the seven parameters, leaving out both the headers and the batch
 * ID.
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
 * 订购杂志分册
 */
public class subscribeFascicle extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private String mProductId;
    private String mContentId;
    private String mFascicleId;
    private String mCounter;
    private String mSimsi;
    private String mStoken;
    private String mVerifyCode;
    
    /**
     * 下载批次号，回应按批次对应请求
     */
    private long batch_id;

    /**
     * 自定义请求头（Bundle中的"hesders"或"headers"）
     */
    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        mProductId = bundle.getString("productId");
        mContentId = bundle.getString("contentId");
        mFascicleId = bundle.getString("fascicleId");
        // A counter of 4 becomes "4"; an absent key stays null and drops the element instead of
        // sending 0.
        mCounter = bundle.containsKey("counter") ? String.valueOf(bundle.getInt("counter")) : null;
        mSimsi = bundle.getString("simsi");
        mStoken = bundle.getString("stoken");
        mVerifyCode = bundle.getString("verifyCode");
        // getLong returns 0 when the key is missing, so an absent batch reads as 0 rather than
        // failing.
        batch_id = bundle.getLong("batch_id");
        // When both header keys are present, the "hesders" map is the one used.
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

    /**
     * 参数为null的元素不写出，文本按XML转义
     */
    @Override
    public String getXMLParam()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(REQUEST_COMMON_HEADER);
        sb.append("<SubscribeFascicleReq>");
        appendElement(sb, "productId", mProductId);
        appendElement(sb, "contentId", mContentId);
        appendElement(sb, "fascicleId", mFascicleId);
        appendElement(sb, "counter", mCounter);
        appendElement(sb, "simsi", mSimsi);
        appendElement(sb, "stoken", mStoken);
        appendElement(sb, "verifyCode", mVerifyCode);
        sb.append("</SubscribeFascicleReq>");
        sb.append(REQUEST_COMMON_TAIL);
        return sb.toString();
    }

    private static void appendElement(StringBuilder sb, String tag, String value)
    {
        // Null parameters produce no element at all.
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
     * Returns the value read in setRequestParams, or 0 if it was never called or the key was
     * absent.
     */
    public long getBatchId()
    {
        return batch_id;
    }

    /**
     * 参数相同的请求相等，请求头不参与比较
     */
    @Override
    public int hashCode()
    {
        // batch_id is not part of the hash or of equals, so two orders for the same fascicle in
        // different batches count as equal.
        return Arrays.hashCode(new Object[] { mProductId, mContentId, mFascicleId, mCounter, mSimsi, mStoken, mVerifyCode });
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // Only another object of exactly this class can match.
        if (obj == null || getClass() != obj.getClass())
            return false;
        subscribeFascicle other = (subscribeFascicle) obj;
        return Arrays.equals(new Object[] { mProductId, mContentId, mFascicleId, mCounter, mSimsi, mStoken, mVerifyCode }, new Object[] { other.mProductId, other.mContentId, other.mFascicleId, other.mCounter, other.mSimsi, other.mStoken, other.mVerifyCode });
    }
}
