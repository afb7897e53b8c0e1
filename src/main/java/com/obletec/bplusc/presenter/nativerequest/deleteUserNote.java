/*
 * Builds a request to delete reading notes, carrying a content ID, a note ID and a numeric type
 * read from a Bundle. Each non-null value becomes an escaped element of DeleteUserNoteReq, between
 * the common header and tail, sent as a POST of kind GENERALIZATION_HTTP. The type is stored as
 * text so it fits the same null-skipping writer and equality logic as the string IDs.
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
 * 删除读书笔记：type 3删除一条笔记
 */
public class deleteUserNote extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private String mContentId;
    private String mNoteId;
    private String mType;

    /**
     * 自定义请求头（Bundle中的"hesders"或"headers"）
     */
    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        mContentId = bundle.getString("contentId");
        mNoteId = bundle.getString("noteId");
        // containsKey separates an absent type (null, element omitted) from a present one. A
        // Bundle int 3 becomes "3" and is sent as <type>3</type>. A present key that is not an int
        // reads as 0 through getInt's default.
        mType = bundle.containsKey("type") ? String.valueOf(bundle.getInt("type")) : null;
        // "hesders" wins over "headers" when both keys are set.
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
        sb.append("<DeleteUserNoteReq>");
        appendElement(sb, "contentId", mContentId);
        appendElement(sb, "noteId", mNoteId);
        // Elements appear in the fixed order contentId, noteId, type. Any null value is skipped
        // without affecting the others.
        appendElement(sb, "type", mType);
        sb.append("</DeleteUserNoteReq>");
        sb.append(REQUEST_COMMON_TAIL);
        return sb.toString();
    }

    /**
     * Skips null values; otherwise writes <tag>escaped value</tag>.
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
        // All three parameters feed the hash, with type compared as its string form, so type 3
        // matches another request's type 3.
        return Arrays.hashCode(new Object[] { mContentId, mNoteId, mType });
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        deleteUserNote other = (deleteUserNote) obj;
        // Headers are not compared. Requests with the same content, note and type are equal.
        return Arrays.equals(new Object[] { mContentId, mNoteId, mType }, new Object[] { other.mContentId, other.mNoteId, other.mType });
    }
}
