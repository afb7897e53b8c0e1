/*
 * Serializable holder for the bookmark ID returned after adding a bookmark. release() only nulls
 * that ID, so the object reads as empty afterwards.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * 添加书签的结果：服务端分配的书签ID
 */
public class AddUserBookMarkRsp implements Serializable
{
    private static final long serialVersionUID = 1L;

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
     * 释放
     */
    public final void release()
    {
        bookmarkId = null;
    }
}
