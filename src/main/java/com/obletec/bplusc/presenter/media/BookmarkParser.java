/*
 * Collects bookmarks from a parsed response by trying three node paths, in which * stands for the
 * response element whatever its name. The three paths are read in order and their nodes appended
 * to one list. A response that matches more than one path therefore yields an item for each match.
 * The result is a raw list of BookmarkItem and is never null.
 */
package com.obletec.bplusc.presenter.media;

import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.util.StringUtil;

import java.util.ArrayList;

/**
 * 解析书签响应（getBookmark、addBookmark）中的书签：
 * Response.XxxRsp.ContentInfoList.ContentInfo.BookmarkList.Bookmark{bookmarkID, position}，
 * 或直接在Response.XxxRsp.BookmarkList.Bookmark、Response.XxxRsp.Bookmark下
 */
public final class BookmarkParser
{
    private static final BookmarkParser INSTANCE = new BookmarkParser();

    private static final String[] PATHS = { "Response.*.ContentInfoList.ContentInfo.BookmarkList.Bookmark",
        "Response.*.BookmarkList.Bookmark", "Response.*.Bookmark" };

    private BookmarkParser()
    {
    }

    public static BookmarkParser getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return BookmarkItem列表，没有书签时为空列表
     */
    public static ArrayList parseBookmarks(ResponseData data)
    {
        ArrayList list = new ArrayList();
        if (data == null)
        {
            return list;
        }
        // Every path is tried, not only the first that matches, and a path with no nodes (null) is
        // skipped. E.g. a response that has only Response.XxxRsp.Bookmark yields items from the
        // third path alone.
        for (int p = 0; p < PATHS.length; p++)
        {
            ArrayList<ResponseNode> nodes = data.getNodes(PATHS[p]);
            if (nodes == null)
            {
                continue;
            }
            for (int i = 0; i < nodes.size(); i++)
            {
                BookmarkItem item = new BookmarkItem();
                item.setBookmarkId(ChapterInfoParser2.value(nodes.get(i), "bookmarkID"));
                // position goes through StringUtil.toInt with 0 as the fallback, and a missing
                // bookmarkID element leaves the ID null.
                item.position = StringUtil.toInt(ChapterInfoParser2.value(nodes.get(i), "position"), 0);
                list.add(item);
            }
        }
        return list;
    }
}
