/*
 * Table of contents for one book: title, author, cover, description, status, category, chapter
 * count, bookmark, latest chapter, version, and a list of ChapterListRsp_VolumnInfo volumes.
 * Volumes can be set as a whole list or appended one at a time. clear drops the references and
 * empties the volume list in place.
 */
package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;

/**
 * 章节列表信息
 */
public class ChapterListRsp
{

    /**
     * 书名
     */
    private String bookTitle;

    /**
     * 作者
     */
    private String bookAuthor;

    /**
     * 封面
     */
    private String bookCover;

    /**
     * 简介
     */
    private String bookDescription;

    /**
     * 书籍状态 <br>
     */
    private String bookStatus;

    /**
     * 分类 <br>
     */
    private String bookCategory;

    /**
     * chapterCount(vo: Integer). <br>
     * 章节树中的节点个数<br>
     */
    private int chapterCount;


    /**
     * 书签
     */
    private ChapterListRsp_Bookmark bookmark;

    /**
     * 最新一章
     */
    private ChapterListRsp_LastestChapter latestChapter;


    /**
     * 分卷列表信息
     */
    private ArrayList volumes;


    /**
     * 数据版本
     */
    private int version;

    /**
     * chapter list response construtor
     */
    public ChapterListRsp()
    {
    }

    /**
     * 设置书名
     * @param aBookTitle 待设置的值
     */
    public final void setBookTitle(final String aBookTitle)
    {
        bookTitle = aBookTitle;
    }

    /**
     * 设置作者
     * @param aBookAuthor 待设置的值
     */
    public final void setBookAuthor(final String  aBookAuthor)
    {
        bookAuthor = aBookAuthor;
    }

    /**
     * 设置封面
     * @param aBookCover　待设置的值
     */
    public final void setBookCover(final String aBookCover)
    {
        bookCover = aBookCover;
    }


    /**
     * 设置简介
     * @param aBookDescription 待设置的值
     */
    public final void setBookDescription(final String aBookDescription)
    {
        bookDescription = aBookDescription;
    }

    /**
     * @return bookStatus
     */
    public final String getBookStatus()
    {
        return bookStatus;
    }

    /**
     * 设置书籍状态
     * @param aBookStatus 待设置的值
     */
    public final void setBookStatus(final String aBookStatus)
    {
        bookStatus = aBookStatus;
    }


    /**
     * 设置分类
     * @param aBookCategory 待设置的值
     */
    public final void setBookCategory(final String aBookCategory)
    {
        bookCategory = aBookCategory;
    }

    /**
     * @param aChapterCount　待设置的值
     */
    public final void setChapterCount(final int aChapterCount)
    {
        // chapterCount is stored as given and is not checked against the chapters held in the
        // volumes.
        chapterCount = aChapterCount;
    }


    /**
     * @param aBookmark　待设置的值
     */
    public final void setBookmark(final ChapterListRsp_Bookmark aBookmark)
    {
        bookmark = aBookmark;
    }

    /**
     * @param aLatestChapter　待设置的值
     */
    public final void setLatestChapter(
            final ChapterListRsp_LastestChapter aLatestChapter)
    {
        latestChapter = aLatestChapter;
    }


    /**
     * @param aVolumes　待设置的值
     */
    public final void setVolumes(final ArrayList aVolumes)
    {
        // Keeps the caller's list by reference, so later addVolume calls append to that same list
        // and clear empties it.
        volumes = aVolumes;
    }

    /**
     * @param aVolume　待设置的值
     */
    public final void addVolume(final ChapterListRsp_VolumnInfo aVolume)
    {
        // The list is created on first use, so a new response has null volumes until a volume is
        // added or a list is set.
        if (null == volumes)
        {
            volumes = new ArrayList();
        }
        volumes.add(aVolume);
    }

    /**
     * @return chapterCount
     */
    public final int getChapterCount()
    {
        return chapterCount;
    }

    public final String getBookCover()
    {
        return bookCover;
    }

    /**
     * @return bookmark
     */
    public final ChapterListRsp_Bookmark getBookmark()
    {
        return bookmark;
    }

    /**
     * @return latestChapter
     */
    public final ChapterListRsp_LastestChapter getLatestChapter()
    {
        return latestChapter;
    }

    /**
     * @return volumes
     */
    public final ArrayList getVolumes()
    {
        return volumes;
    }

    /**
     * @return version
     */
    public final int getVersion()
    {
        return version;
    }

    /**
     * @param aVersion 待设置的值
     */
    public final void setVersion(final int aVersion)
    {
        version = aVersion;
    }

    /**
     * clear
     */
    public final void clear()
    {
        // The bookmark's own clear runs before the reference is dropped.
        if (null != bookmark)
        {
            bookmark.clear();
            bookmark = null;
        }
        if (null != latestChapter)
        {
            // The latest chapter's public fields are nulled on that object itself. Any other
            // holder of the same object therefore also sees them as null.
            latestChapter.latestChapterId = null;
            latestChapter.latestChapterName = null;
            latestChapter.latestChapterProductId = null;
            latestChapter.latestChapterPrice = null;
            latestChapter.latestChapterUpdateTime = null;
            latestChapter = null;
        }

        if (null != volumes)
        {
            // Empties the list object itself. The volume objects and their chapter lists are not
            // cleared.
            volumes.clear();
            volumes = null;
        }
        // chapterCount and version are not reset and keep their values after clear.
        this.bookTitle = null;
        this.bookAuthor = null;
        this.bookCover = null;
        this.bookDescription = null;
        this.bookStatus = null;
        this.bookCategory = null;
    }
}
