/*
 * Serializable bookmark position: a chapter ID and name plus an integer offset within that
 * chapter. Its final accessors store values as given, without validation.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * 章节列表中的书签：书签所在章节和章节内偏移
 */
public class ChapterListRsp_Bookmark implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * 书签章节ID
     */
    private String chapterId;

    /**
     * 书签章节名称
     */
    private String chapterName;

    /**
     * 章节内偏移
     */
    private int offset;

    public final void setChapterId(final String aChapterId)
    {
        this.chapterId = aChapterId;
    }

    public final String getChapterId()
    {
        return chapterId;
    }

    public final void setChapterName(final String aChapterName)
    {
        this.chapterName = aChapterName;
    }

    public final String getChapterName()
    {
        return chapterName;
    }

    public final void setOffset(final int aOffset)
    {
        this.offset = aOffset;
    }

    public final int getOffset()
    {
        return offset;
    }

    /**
     * 清空书签内容
     */
    public final void clear()
    {
        // Resets to the same state as a new instance, both strings null and the offset 0. A
        // cleared bookmark therefore cannot be told apart from one never set.
        chapterId = null;
        chapterName = null;
        offset = 0;
    }
}
