/*
 * Builds one XML POST body that adds several system bookmarks at once from a list of BookmarkItem
 * objects in the Bundle. Each item becomes a Bookmark element: contentID comes from the item's
 * name field and chapterID from its format field, each written only when non-null and escaped,
 * while position is always written. A null or missing list still produces an empty BookmarkList
 * element.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.media.BookmarkItem;
import com.obletec.bplusc.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量添加系统书签。Bundle中"bookmarkList"为BookmarkItem列表（name为内容ID，format为章节ID）
 */
public class batchAddSystemBookmark extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private List mBookmarkList;

    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        mBookmarkList = (List) bundle.getSerializable("bookmarkList");
        // Headers come from "hesders" only.
        mHeaders = (HashMap) bundle.getSerializable("hesders");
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
     * &lt;BatchAddSystemBookmarkReq&gt;&lt;BookmarkList&gt;&lt;Bookmark&gt;contentID, chapterID,
     * position&lt;/Bookmark&gt;...&lt;/BookmarkList&gt;&lt;/BatchAddSystemBookmarkReq&gt;
     */
    @Override
    public String getXMLParam()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(REQUEST_COMMON_HEADER);
        sb.append("<BatchAddSystemBookmarkReq>");
        sb.append("<BookmarkList>");
        if (mBookmarkList != null)
        {
            for (int i = 0; i < mBookmarkList.size(); i++)
            {
                // Every list element is cast to BookmarkItem, so any other type in the list throws
                // ClassCastException when the body is built.
                BookmarkItem item = (BookmarkItem) mBookmarkList.get(i);
                sb.append("<Bookmark>");
                if (item.name != null)
                {
                    sb.append("<contentID>").append(StringUtil.escapeXml(item.name)).append("</contentID>");
                }
                if (item.format != null)
                {
                    sb.append("<chapterID>").append(StringUtil.escapeXml(item.format)).append("</chapterID>");
                }
                // Position is appended without a null check or escaping, so every Bookmark carries
                // a position element even when name and format are both null.
                sb.append("<position>").append(item.position).append("</position>");
                sb.append("</Bookmark>");
            }
        }
        sb.append("</BookmarkList>");
        sb.append("</BatchAddSystemBookmarkReq>");
        sb.append(REQUEST_COMMON_TAIL);
        return sb.toString();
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
}
