/*
 * Serializable bookmark record. BookmarkParser fills only the bookmark ID and the position, with
 * position falling back to 0; name and format are left for other code to set.
 */
package com.obletec.bplusc.presenter.media;

import java.io.Serializable;

/**
 * 书签：内容ID（name）、章节ID（format）、位置（position，杂志为页索引）和服务端书签ID
 */
public class BookmarkItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * 内容ID
     */
    public String name;

    /**
     * 章节ID
     */
    public String format;

    /**
     * 位置；杂志书签为页索引
     */
    public int position;

    /**
     * 书签ID
     */
    private String bookmarkId;

    public final String getBookmarkId()
    {
        return bookmarkId;
    }

    public final void setBookmarkId(String bookmarkId)
    {
        this.bookmarkId = bookmarkId;
    }

    /**
     * @return 书签所在页
     */
    public final int getPageIndex()
    {
        // Returns position unchanged, so page index and position are always the same value.
        return position;
    }
}
