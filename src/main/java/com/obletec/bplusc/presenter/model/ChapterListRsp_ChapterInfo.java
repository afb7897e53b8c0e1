/*
 * A chapter entry in a volume's chapter list, built on ChapterItem. It keeps its own chapterId and
 * title, which getId and getName return. It also holds a page count, a URL and two one-way flags,
 * locked and downloaded.
 */
package com.obletec.bplusc.presenter.model;

import com.obletec.bplusc.reader.ChapterItem;

/**
 * 章节信息。
 */
public class ChapterListRsp_ChapterInfo  extends ChapterItem
{
	  /**
     * 章节标题
     */
    private String chapterTitle;

   
	/**
     * 章节ID
     */
    private String chapterId;

    /**
     *  pageCount(vo: Integer). <br>
     * 章节的总页数<br>
     */
    private int pageCount;

    /**
     * 书章的URL地址
     */
    private String chapterUrl;
    
    /**
     * 章节是否锁定, true:锁定
     */
    private boolean locked;

    /**
     * 章节是否已下载
     */
    private boolean downloaded;
    
    /**
     * Leaves chapterId null, so getId returns null until setChapterId is called.
     */
    public ChapterListRsp_ChapterInfo()
    {
    	super();
    }

    public ChapterListRsp_ChapterInfo(int flag, String id)
    {
        // The id is passed to ChapterItem and also kept here, because getId reads only this
        // class's field.
        super(flag, id);
        chapterId = id;
    }


    /**
     * @param aChapterTitle　待设置的值
     */
    public final void setChapterTitle(final String aChapterTitle)
    {
        chapterTitle = aChapterTitle;
    }

    /**
     * @param aChapterId　待设置的值
     */
    public final void setChapterId(final String aChapterId)
    {
    	this.chapterId = aChapterId;
    }
    
    /**
     * @param aPageCount　待设置的值
     */
    public final void setPageCount(final int aPageCount)
    {
        this.pageCount = aPageCount;
    }
    
    /**
     * @param aChapterUrl　待设置的值
     */
    public final void setChapterUrl(final String aChapterUrl)
    {
        this.chapterUrl = aChapterUrl;
    }
    

    /**
     * @return chapterTitle
     */
    @Override
    public String getName()
    {
        return chapterTitle;
    }

    /**
     * @return chapterId
     */
    @Override
    public final String getId()
    {
        return chapterId;
    }
    
    /**
     * @return pageCount
     */
    public final int getPageCount()
    {
        return pageCount;
    }
    
    /**
     * @return chapterUrl
     */
    public final String getChapterUrl()
    {
        return chapterUrl;
    }
    
    /**
     * 章节是否被锁定
     * @return true, lock的章节;false，未锁定的章节
     */
    public final boolean isLocked()
    {
    	return locked;
    }
    
    /**
     * lock the chapter
     */
    public final void lock()
    {
    	// No method in this class clears the lock once it is set.
    	locked = true;
    }
    
    @Override
    public final int getType()
    {
    	// Returns ChapterItem's type unchanged. Because this method is final, subclasses change
    	// the result only through the inherited type field.
    	return super.getType();
    }

    public final boolean isDownloaded()
    {
        return downloaded;
    }

    /**
     * 标记章节已下载
     */
    public final void setDownloaded()
    {
        // One-way, like lock: nothing here sets downloaded back to false.
        downloaded = true;
    }
}
