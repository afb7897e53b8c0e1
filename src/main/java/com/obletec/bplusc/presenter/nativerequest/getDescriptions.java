/*
 * Builds a POST request that looks up configuration descriptions for a list of keys.
 * setRequestParams stores the key list and optional headers from a Bundle. getXMLParam then writes
 * a GetDescriptionsReq body between the inherited common header and tail. The URL suffix is null
 * because everything travels in the body. Equality is decided by the key list alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.util.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按键获取配置描述
 */
public class getDescriptions extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private List mKeys;

    /**
     * 自定义请求头（Bundle中的"hesders"或"headers"）
     */
    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        // The list is kept as given and not copied. A stored value that is not a List throws
        // ClassCastException.
        mKeys = (List) bundle.getSerializable("keys");
        // "hesders" takes priority; "headers" is the fallback when it is null.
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
            // Same-named headers already in the map are overwritten.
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
        sb.append("<GetDescriptionsReq>");
        // A null list omits KeyList entirely, while an empty list writes an empty
        // "<KeyList></KeyList>".
        if (mKeys != null)
        {
            sb.append("<KeyList>");
            for (int i = 0; i < mKeys.size(); i++)
            {
                // Each element is converted with String.valueOf and written as its own key
                // element, in list order.
                appendElement(sb, "key", String.valueOf(mKeys.get(i)));
            }
            sb.append("</KeyList>");
        }
        sb.append("</GetDescriptionsReq>");
        sb.append(REQUEST_COMMON_TAIL);
        return sb.toString();
    }

    /**
     * The tag name is appended as given; only the value text passes through StringUtil.escapeXml.
     * A null value writes nothing, not even an empty element.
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
        // List hashing depends on its elements in order, so two requests for ["a","b"] hash alike,
        // but ["b","a"] generally does not.
        return Arrays.hashCode(new Object[] { mKeys });
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        getDescriptions other = (getDescriptions) obj;
        // Arrays.equals delegates to List.equals, so lists with the same elements in the same
        // order match even when they are different list instances.
        return Arrays.equals(new Object[] { mKeys }, new Object[] { other.mKeys });
    }
}
