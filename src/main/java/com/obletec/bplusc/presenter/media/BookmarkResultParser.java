/*
 * Reads the bookmark ID returned when a bookmark is added. It looks first directly under the
 * response element, then under its Bookmark child, and returns the ID in an AddUserBookMarkRsp.
 */
package com.obletec.bplusc.presenter.media;

import com.obletec.bplusc.presenter.model.AddUserBookMarkRsp;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;

import java.util.ArrayList;

/**
 * 解析添加书签的响应中的书签ID：Response.XxxRsp.bookmarkID 或 Response.XxxRsp.Bookmark.bookmarkID
 */
public final class BookmarkResultParser
{
    private static final BookmarkResultParser INSTANCE = new BookmarkResultParser();

    private BookmarkResultParser()
    {
    }

    public static BookmarkResultParser getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return 结果，书签ID在响应中没有时为null
     */
    public static AddUserBookMarkRsp parseAddResult(ResponseData data)
    {
        AddUserBookMarkRsp rsp = new AddUserBookMarkRsp();
        // A null response still yields an empty result object rather than null.
        if (data == null)
        {
            return rsp;
        }
        // The nested path is tried only when the direct one finds nothing, so when both exist the
        // direct value wins. Only the first match is used.
        ArrayList<ResponseNode> nodes = data.getNodes("Response.*.bookmarkID");
        if (nodes == null)
        {
            nodes = data.getNodes("Response.*.Bookmark.bookmarkID");
        }
        if (nodes != null)
        {
            rsp.setBookmarkId(nodes.get(0).getValue());
        }
        return rsp;
    }
}
