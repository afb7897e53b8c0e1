/*
 * Fetches the bookmarks of one content item and turns the reply into maps. Requests go out through
 * BookmarkPresenter, which is given the caller's handler, so replies arrive at that handler rather
 * than here. The caller then passes the ResponseData to parseBookmarks. parseBookmarks also keeps
 * that response for getTotalRecordCount, so the count is 0 until a parse has happened. release
 * drops the context, handler and parsed data.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.presenter.BookmarkPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class BookmarkLoader {
    private final String logTag = "BookMark";
    private Context context;
    private Handler handler;
    private String contentId;
    private Map bookmarkMap;
    private ArrayList bookmarkList;
    /**
     * Response last passed to parseBookmarks, kept even when null; getTotalRecordCount reads it.
     */
    ResponseData document = null;

    /**
     * Sends the first request at once, so the handler must be ready for replies before
     * construction.
     */
    public BookmarkLoader(Context context, String contentId, Handler handler) {
        this.context = context;
        this.contentId = contentId;
        this.handler = handler;
        requestBookmarks();
    }

    /**
     * Sends a different request: the id goes under "ContentId" with markType, and none of the
     * paging keys used by requestBookmarks are set. When offline nothing is sent and nothing
     * reaches the handler.
     */
    public BookmarkLoader(Context context, String contentId, Handler handler, byte flag) {
        this.context = context;
        this.contentId = contentId;
        this.handler = handler;
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            Logger.debug("BookMark", "isNetWorkConnected is false");
        } else {
            Bundle bundle = new Bundle();
            BookmarkPresenter bookMarkPresenter = new BookmarkPresenter(this.context, this.handler);
            bundle.putString("ContentId", this.contentId);
            bundle.putInt("markType", 0);
            bookMarkPresenter.sendRequest(bundle);
        }
    }

    public final void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Asks for type "0" bookmarks, first page (start 1), up to 100 of them. When offline only a
     * debug line is logged, so the handler gets no message at all.
     */
    public final void requestBookmarks() {
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            Logger.debug("BookMark", "isNetWorkConnected is false");
        } else {
            Bundle bundle = new Bundle();
            BookmarkPresenter bookMarkPresenter = new BookmarkPresenter(this.context, this.handler);
            bundle.putString("contentId", this.contentId);
            bundle.putString("bookmarkType", "0");
            bundle.putInt("start", 1);
            bundle.putInt("count", 100);
            bookMarkPresenter.sendRequest(bundle);
        }
    }

    /**
     * Returns null when responseData is null or has no Bookmark nodes. Otherwise it returns a new
     * list with one map per node, in response order. Each map always has contentId, bookmarkID,
     * chapterID, chapterName and location (taken from the position child). A missing child gives
     * "", and when a child repeats only the first is used. isSteal is added only when present. The
     * returned list is the bookmarkList field itself.
     */
    public final ArrayList parseBookmarks(ResponseData responseData) {
        this.bookmarkList = new ArrayList();
        this.document = responseData;
        if (responseData != null) {
            ArrayList bookmarks = responseData.getNodes("Response.GetBookmarkRsp.ContentInfoList.ContentInfo.BookmarkList.Bookmark");
            Logger.debug("xr","[BookMark] GetContentBookmarkRsp bookmark = Response.GetContentBookmarkRsp.BookmarkList.Bookmark");
            if (bookmarks != null && !"".equals(bookmarks)) {
                for (int i = 0; i < bookmarks.size(); ++i) {
                    ResponseNode bookmarkNode = (ResponseNode) bookmarks.get(i);
                    this.bookmarkMap = new HashMap();
                    if (this.contentId != null && !this.contentId.equals("")) {
                        this.bookmarkMap.put("contentId", this.contentId);
                    } else {
                        this.bookmarkMap.put("contentId", "");
                    }
                    if (bookmarkNode.getChildren("bookmarkID") != null) {
                        ResponseNode bookmarkIdNode = bookmarkNode.getChildren("bookmarkID").get(0);
                        this.bookmarkMap.put("bookmarkID", bookmarkIdNode.getValue());
                    } else {
                        this.bookmarkMap.put("bookmarkID", "");
                    }
                    if (bookmarkNode.getChildren("chapterID") != null) {
                        ResponseNode chapterIDNode = bookmarkNode.getChildren("chapterID").get(0);
                        this.bookmarkMap.put("chapterID", chapterIDNode.getValue());
                    } else {
                        this.bookmarkMap.put("chapterID", "");
                    }
                    if (bookmarkNode.getChildren("chapterName") != null) {
                        ResponseNode chapterNameNode = bookmarkNode.getChildren("chapterName").get(0);
                        this.bookmarkMap.put("chapterName", chapterNameNode.getValue());
                    } else {
                        this.bookmarkMap.put("chapterName", "");
                    }
                    if (bookmarkNode.getChildren("position") != null) {
                        ResponseNode positionNode = bookmarkNode.getChildren("position").get(0);
                        this.bookmarkMap.put("location", positionNode.getValue());
                    } else {
                        this.bookmarkMap.put("location", "");
                    }
                    if (bookmarkNode.getChildren("isSteal") != null) {
                        ResponseNode isStealNode = bookmarkNode.getChildren("isSteal").get(0);
                        this.bookmarkMap.put("isSteal", isStealNode.getValue());
                        Logger.debug("xr", "[BookMark] GetBookmarkRsp isSteal = " + isStealNode.getValue());
                    }

                    this.bookmarkList.add(this.bookmarkMap);
                }
                return this.bookmarkList;
            }
        }
        return null;
    }

    /**
     * Reads totalRecordCount from the last parsed response and returns 0 when none was parsed or
     * the node is missing. For example "42" returns 42; a non-numeric value throws
     * NumberFormatException.
     */
    public final int getTotalRecordCount() {
        if (this.document == null) {
            Logger.debug("BookMark", "doc is null");
            return 0;
        } else {
            ArrayList totalRecordCounts = this.document.getNodes("Response.GetBookmarkRsp.totalRecordCount");
            if (totalRecordCounts != null) {
                ResponseNode responseNode = (ResponseNode) totalRecordCounts.get(0);
                if (responseNode != null) {
                    return Integer.valueOf(responseNode.getValue());
                }
            }
            return 0;
        }
    }

    /**
     * Clearing bookmarkList also empties the list parseBookmarks returned, since it is the same
     * object. Clearing bookmarkMap empties the last map inside that list. Callers must copy any
     * results they need before calling this.
     */
    public final void release() {
        this.context = null;
        this.handler = null;

        this.contentId = null;
        if (this.bookmarkMap != null) {
            this.bookmarkMap.clear();
            this.bookmarkMap = null;
        }
        if (this.bookmarkList != null) {
            this.bookmarkList.clear();
            this.bookmarkList = null;
        }

        this.document = null;
    }
}
