/*
 * Builds a batch chapter subscription request from a book ID, a product ID and a chapter ID list
 * taken from a Bundle. getXMLParam writes each non-null value as an escaped element inside
 * BatchSubscribeChapterReq, between the common header and tail. equals and hashCode compare only
 * those three parameters, so two requests that differ only in headers count as the same request.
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
 * 批量订购章节
 */
public class batchSubscribeChapter extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private String mBookId;
    private String mProductId;
    private List mChapterId;

    /**
     * 自定义请求头（Bundle中的"hesders"或"headers"）
     */
    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        mBookId = bundle.getString("bookId");
        mProductId = bundle.getString("productId");
        mChapterId = (List) bundle.getSerializable("chapterId");
        // "hesders" is read first, and "headers" is used only when that gives null. If both keys
        // are present, the "hesders" map wins.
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
        sb.append("<BatchSubscribeChapterReq>");
        appendElement(sb, "bookId", mBookId);
        appendElement(sb, "productId", mProductId);
        // A null list leaves out ChapterIdList entirely. An empty list writes
        // <ChapterIdList></ChapterIdList>.
        if (mChapterId != null)
        {
            sb.append("<ChapterIdList>");
            for (int i = 0; i < mChapterId.size(); i++)
            {
                // String.valueOf turns a null list element into the text "null", so such an
                // element is still written rather than skipped.
                appendElement(sb, "chapterId", String.valueOf(mChapterId.get(i)));
            }
            sb.append("</ChapterIdList>");
        }
        sb.append("</BatchSubscribeChapterReq>");
        sb.append(REQUEST_COMMON_TAIL);
        return sb.toString();
    }

    /**
     * Skips the whole element when value is null. Otherwise it writes <tag>escaped value</tag>.
     * The tag itself is not escaped, so callers pass fixed names.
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
        // Arrays.hashCode accepts null fields and uses List.hashCode for the chapter list,
        // matching the fields that equals compares.
        return Arrays.hashCode(new Object[] { mBookId, mProductId, mChapterId });
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        batchSubscribeChapter other = (batchSubscribeChapter) obj;
        // getClass is used instead of instanceof, so a subclass instance never equals a
        // batchSubscribeChapter.
        return Arrays.equals(new Object[] { mBookId, mProductId, mChapterId }, new Object[] { other.mBookId, other.mProductId, other.mChapterId });
    }
}
