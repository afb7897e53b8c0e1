/*
 * Builds the request that stores a reading note, the quoted text plus the user's note, against a
 * content item and chapter, sent as an XML POST body. Every parameter, including the start and end
 * positions, is read from the Bundle as a String, so a value stored there as a number comes back
 * as null and is left out of the body. setRequestParams must run first; getXMLParam then writes
 * the eight fields inside NoteInfo in a fixed order between the shared header and tail, skipping
 * any that are null.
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
 * 添加读书笔记
 */
public class addUserNotes extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private String mContentId;
    private String mChapterId;
    private String mQuote;
    private String mNoteContent;
    private String mContent;
    private String mStartPosition;
    private String mEndPosition;
    private String mClientVerType;

    /**
     * 自定义请求头（Bundle中的"hesders"或"headers"）
     */
    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        mContentId = bundle.getString("contentId");
        mChapterId = bundle.getString("chapterId");
        mQuote = bundle.getString("quote");
        mNoteContent = bundle.getString("noteContent");
        mContent = bundle.getString("content");
        // Unlike the bookmark requests, positions are taken as strings without conversion, so
        // their text is sent exactly as supplied.
        mStartPosition = bundle.getString("startPosition");
        mEndPosition = bundle.getString("endPosition");
        mClientVerType = bundle.getString("clientVerType");
        // The header map comes from "hesders", falling back to "headers" when that is null.
        mHeaders = (HashMap) bundle.getSerializable("hesders");
        if (mHeaders == null)
        {
            mHeaders = (HashMap) bundle.getSerializable("headers");
        }
    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        // Nothing is added when no header map was supplied, leaving the passed map unchanged.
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
        sb.append("<AddUserNotesReq>");
        sb.append("<NoteInfo>");
        appendElement(sb, "contentId", mContentId);
        appendElement(sb, "chapterId", mChapterId);
        appendElement(sb, "quote", mQuote);
        appendElement(sb, "noteContent", mNoteContent);
        appendElement(sb, "content", mContent);
        appendElement(sb, "startPosition", mStartPosition);
        appendElement(sb, "endPosition", mEndPosition);
        appendElement(sb, "clientVerType", mClientVerType);
        sb.append("</NoteInfo>");
        sb.append("</AddUserNotesReq>");
        sb.append(REQUEST_COMMON_TAIL);
        return sb.toString();
    }

    private static void appendElement(StringBuilder sb, String tag, String value)
    {
        if (value != null)
        {
            // Only the value is escaped; the tag names are fixed literals passed from getXMLParam.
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
        return Arrays.hashCode(new Object[] { mContentId, mChapterId, mQuote, mNoteContent, mContent, mStartPosition, mEndPosition, mClientVerType });
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        addUserNotes other = (addUserNotes) obj;
        // All eight body fields take part, so two notes that differ only in quote text or client
        // version type are distinct requests.
        return Arrays.equals(new Object[] { mContentId, mChapterId, mQuote, mNoteContent, mContent, mStartPosition, mEndPosition, mClientVerType }, new Object[] { other.mContentId, other.mChapterId, other.mQuote, other.mNoteContent, other.mContent, other.mStartPosition, other.mEndPosition, other.mClientVerType });
    }
}
