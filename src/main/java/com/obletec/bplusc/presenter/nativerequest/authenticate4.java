/*
 * Builds the authentication request, an XML POST body of thirteen optional login parameters such
 * as client hash, password, counter and tokens. setRequestParams turns the Bundle into strings:
 * boolean flags become "true" or "false", the counter is converted from an int, and any absent key
 * stays null so its element is omitted. addCustomHeaders always sets a user-id header and then
 * lets the caller's map override it. getXMLParam writes the fields directly under
 * Authenticate4Req, with no wrapper element, in a fixed order.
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
 * 鉴权（登录）。请求头user-id由HttpQueueCallback按登录类型填写，响应头tokenId为会话令牌
 */
public class authenticate4 extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private String mClientHash;
    private String mCataloglist;
    private String mSystembookmark;
    private String mCatalogTimestamp;
    private String mIncludeResponse;
    private String mHomeChannelID;
    private String mPassword;
    private String mSupportUnityCertificate;
    private String mCounter;
    private String mSimsi;
    private String mRandom;
    private String mStoken;
    private String mTpAuthToken;

    /**
     * 自定义请求头（Bundle中的"hesders"或"headers"）
     */
    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        mClientHash = bundle.getString("clientHash");
        // containsKey keeps three states apart: an absent key gives null and no element, and a
        // present key gives "true" or "false"; a present key holding a non-boolean makes
        // getBoolean return false.
        mCataloglist = bundle.containsKey("cataloglist") ? String.valueOf(bundle.getBoolean("cataloglist")) : null;
        mSystembookmark = bundle.containsKey("systembookmark") ? String.valueOf(bundle.getBoolean("systembookmark")) : null;
        mCatalogTimestamp = bundle.getString("catalogTimestamp");
        mIncludeResponse = bundle.containsKey("includeResponse") ? String.valueOf(bundle.getBoolean("includeResponse")) : null;
        mHomeChannelID = bundle.getString("homeChannelID");
        mPassword = bundle.getString("password");
        mSupportUnityCertificate = bundle.containsKey("supportUnityCertificate") ? String.valueOf(bundle.getBoolean("supportUnityCertificate")) : null;
        // The counter is an int; for example, 3 is sent as "3", and an absent key sends no counter
        // element.
        mCounter = bundle.containsKey("counter") ? String.valueOf(bundle.getInt("counter")) : null;
        mSimsi = bundle.getString("simsi");
        mRandom = bundle.getString("random");
        mStoken = bundle.getString("stoken");
        mTpAuthToken = bundle.getString("tpAuthToken");
        // The alternative "headers" key is read only when "hesders" yields null.
        mHeaders = (HashMap) bundle.getSerializable("hesders");
        if (mHeaders == null)
        {
            mHeaders = (HashMap) bundle.getSerializable("headers");
        }
    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        // This fixed user-id is written before the caller's headers, so a "user-id" entry in the
        // Bundle header map replaces it; without such an entry, this value is always sent.
        headers.put("user-id", "00000");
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
        sb.append("<Authenticate4Req>");
        appendElement(sb, "clientHash", mClientHash);
        appendElement(sb, "cataloglist", mCataloglist);
        appendElement(sb, "systembookmark", mSystembookmark);
        appendElement(sb, "catalogTimestamp", mCatalogTimestamp);
        appendElement(sb, "includeResponse", mIncludeResponse);
        appendElement(sb, "homeChannelID", mHomeChannelID);
        appendElement(sb, "password", mPassword);
        appendElement(sb, "supportUnityCertificate", mSupportUnityCertificate);
        appendElement(sb, "counter", mCounter);
        appendElement(sb, "simsi", mSimsi);
        appendElement(sb, "random", mRandom);
        appendElement(sb, "stoken", mStoken);
        appendElement(sb, "tpAuthToken", mTpAuthToken);
        sb.append("</Authenticate4Req>");
        sb.append(REQUEST_COMMON_TAIL);
        return sb.toString();
    }

    /**
     * Each value goes through StringUtil.escapeXml before it is placed between its tags; null
     * leaves no element at all.
     */
    private static void appendElement(StringBuilder sb, String tag, String value)
    {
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
        // Equality ignores headers but covers every body value, including password and random, so
        // two requests that differ only in the random value never compare equal.
        return Arrays.hashCode(new Object[] { mClientHash, mCataloglist, mSystembookmark, mCatalogTimestamp, mIncludeResponse, mHomeChannelID, mPassword, mSupportUnityCertificate, mCounter, mSimsi, mRandom, mStoken, mTpAuthToken });
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        authenticate4 other = (authenticate4) obj;
        return Arrays.equals(new Object[] { mClientHash, mCataloglist, mSystembookmark, mCatalogTimestamp, mIncludeResponse, mHomeChannelID, mPassword, mSupportUnityCertificate, mCounter, mSimsi, mRandom, mStoken, mTpAuthToken }, new Object[] { other.mClientHash, other.mCataloglist, other.mSystembookmark, other.mCatalogTimestamp, other.mIncludeResponse, other.mHomeChannelID, other.mPassword, other.mSupportUnityCertificate, other.mCounter, other.mSimsi, other.mRandom, other.mStoken, other.mTpAuthToken });
    }
}
