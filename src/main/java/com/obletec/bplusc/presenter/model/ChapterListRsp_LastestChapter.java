/*
 * Latest-chapter record with its own public ID, product, name, price and update-time fields. The
 * constructor sets the inherited type to 1, and getName returns latestChapterName rather than the
 * chapter title.
 */
package com.obletec.bplusc.presenter.model;

/**
 * ChapterListRsp_LastestChapter。
 * 最新一章的信息。
 */
public class ChapterListRsp_LastestChapter extends ChapterListRsp_ChapterInfo
{

    /**
     * 最新章节ID
     */
    public String latestChapterId;
    
    /**
     * 最新章节所属商品ID
     */
    public String latestChapterProductId;
    
    /**
     * 最新章节名称
     */
    public String latestChapterName;
    
    /**
     * 最新章节价格
     */
    public String latestChapterPrice;
    
    /**
     * 最新章节更新时间
     */
    public String latestChapterUpdateTime;
    
    /**
     * 构造函数
     */
    public ChapterListRsp_LastestChapter()
    {
        type = 1;
    }

    @Override
    public final String getName()
    {
        return latestChapterName;
    }
    
}
