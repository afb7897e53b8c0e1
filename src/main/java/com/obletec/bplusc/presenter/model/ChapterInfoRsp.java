/*
 * Plain holder for one chapter as delivered by a content request. It stores book, chapter and
 * product IDs, chapter name and title, charge mode, size, storage format, order, URL and data
 * path. It also stores neighbour chapter IDs, names and fee types, stream and subtitle lists, a
 * status, a free flag and a key. Apart from the status default, every setter stores its argument
 * unchanged and no getter derives anything. The public fields dataType, pageIndex, pageCount, hint
 * and message have no accessors and are read and written directly.
 */
package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;

/**
 * 该对象存有章节内容信息。
 */
public class ChapterInfoRsp
{
    /**
     * 形态
     */
    public int dataType;

    /**
     * 页码
     */
    public int pageIndex;

    /**
     * 页数
     */
    public int pageCount;

    /**
     * 系统返回的结果提示
     */
    public String hint;

    /**
     * 错误提示信息
     */
    public String message;

    /**
     * 书Id
     */
    private String bookId;

    /**
     * 章节Id
     */
    private String chapterId;

    /**
     * 章节名称
     */
    private String chapterName;

    /**
     * 期号
     */
    private String fascicleId;

    /**
     * 商品Id
     */
    private String productId;

    /**
     * 计费类型
     */
    private String chargeMode;

    /**
     * 章节大小
     */
    private String chapterSize;

    /**
     * 章节存储格式
     */
    private String chapterFormat;

    /**
     * 上一章Id
     */
    private String prevChapterId;

    /**
     * 下一章Id
     */
    private String nextChapterId;

    /**
     * 章节顺序。
     */
    private String chapterOrder;

    /**
     * 章节Url
     */
    private String chapterUrl;

    /**
     * 章节名称
     */
    private String chapterTitle;

    /**
     * 音频流列表。
     */
    private ArrayList streams;

    /**
     * 字幕列表。
     */
    private ArrayList subtitles;

    /**
     * 章节状态。
     */
    private String status;

    /**
     * The free flag defaults to false and is written only by setFree.
     */
    private boolean free;

    /**
     * 加密密钥
     */
    private String encryptKey;

    /**
     * 构造函数。
     */
    public ChapterInfoRsp()
    {
        // A new instance has status "1" rather than null. setStatus replaces it with whatever is
        // passed, null included.
        status = "1";
    }

    /**
     * 获取章节中文名称。
     * @return 返回chapterTitle的值。
     */
    public final String getChapterTitle()
    {
        return chapterTitle;
    }

    /**
     * 设置章节名称。
     * @param atitle 待设置的chapterTitle值。
     */
    public final void setChapterTitle(final String atitle)
    {
        this.chapterTitle = atitle;
    }

    /**
     * 设置音视频流列表。
     * @param astreams 待设置的值。
     */
    public final void setStreams(final ArrayList astreams)
    {
        // The list is kept by reference, so later changes to the caller's list show through here,
        // and its element type is not checked.
        this.streams = astreams;
    }

    /**
     * 设置视频字幕列表。
     * @param asubtitles 待设置的值。
     */
    public final void setSubtitles(final ArrayList asubtitles)
    {
        // The subtitle list is kept by reference, in the same way as the stream list.
        this.subtitles = asubtitles;
    }

    /**
     * 获取章节顺序。
     * @return 返回chapterOrder的值。
     */
    public final String getChapterOrder()
    {
        // Chapter order is a String and is never parsed or compared numerically in this class.
        return chapterOrder;
    }

    /**
     * 设置章节顺序。
     * @param aChapterOrder 待设置的值。
     */
    public final void setChapterOrder(final String aChapterOrder)
    {
        this.chapterOrder = aChapterOrder;
    }

    /**
     * 获取章节Url。
     * @return 返回chapterUrl的值。
     */
    public final String getChapterUrl()
    {
        return chapterUrl;
    }

    /**
     * 设置章节Url。
     * @param aChapterUrl 待设置的值。
     */
    public final void setChapterUrl(final String aChapterUrl)
    {
        this.chapterUrl = aChapterUrl;
    }

    /**
     * 设置下一章Id。
     * @param chapterId 待设置的值。
     */
    public final void setNextChapterId(final String chapterId)
    {
        this.nextChapterId = chapterId;
    }

    /**
     * 设置上一章Id。
     * @param chapterId 待设置的值。
     */
    public final void setPrevChapterId(final String chapterId)
    {
        // Nothing here checks the previous or next IDs against chapterId or against each other.
        this.prevChapterId = chapterId;
    }

    /**
     * 设置书的Id。
     * @param bookId 待设置的值。
     */
    public final void setBookId(final String bookId)
    {
        this.bookId = bookId;
    }

    /**
     * 设置章节Id。
     * @param chapterId 待设置的值。
     */
    public final void setChapterId(final String chapterId)
    {
        this.chapterId = chapterId;
    }

    /**
     * 设置章节名称。
     * @param chapterName 待设置的值。
     */
    public final void setChapterName(final String chapterName)
    {
        this.chapterName = chapterName;
    }

    /**
     * 设置章节所属的期号。
     * @param fascicleId 待设置的值。
     */
    public final void setFascicleId(final String fascicleId)
    {
        this.fascicleId = fascicleId;
    }

    /**
     * 设置商品Id。
     * @param productId 待设置的值。
     */
    public final void setProductId(final String productId)
    {
        this.productId = productId;
    }

    /**
     * 设置计费类型。
     * @param chargeMode 待设置的值。
     */
    public final void setChargeMode(final String chargeMode)
    {
        this.chargeMode = chargeMode;
    }

    /**
     * 设置章节大小。
     * @param chapterSize 待设置的值。
     */
    public final void setChapterSize(final String chapterSize)
    {
        // Size arrives as a String and is stored without any numeric check, unlike the long
        // chapterSize in BatchDownloadChapterInfo.
        this.chapterSize = chapterSize;
    }

    /**
     * 设置章节存储格式。
     * @param chapterFormat 待设置的值。
     */
    public final void setChapterFormat(final String chapterFormat)
    {
        this.chapterFormat = chapterFormat;
    }

    /**
     * 设置章节状态。
     * @param aStatus 待设置的值。
     */
    public final void setStatus(final String aStatus)
    {
        this.status = aStatus;
    }

    /**
     * 获取该包对应的书Id
     * @return bookId
     */
    public final String getBookId()
    {
        return bookId;
    }

    /**
     * 获取章节Id
     * @return chapterId
     */
    public final String getChapterId()
    {
        return chapterId;
    }

    /**
     * 获取章节名称
     * @return chapterName
     */
    public final String getChapterName()
    {
        return chapterName;
    }

    /**
     * 获取章节所属期号
     * @return fascicleId
     */
    public final String getFascicleId()
    {
        return fascicleId;
    }

    /**
     * 商品ID
     * @return productId
     */
    public final String getProductId()
    {
        return productId;
    }

    /**
     * 获取计费类型
     * @return chargeMode
     */
    public final String getChargeMode()
    {
        return chargeMode;
    }

    /**
     * 获取章节大小
     * @return chapterSize
     */
    public final String getChapterSize()
    {
        return chapterSize;
    }

    /**
     * 获取前一章的ID
     * @return prevChapterId
     */
    public final String getPrevChapterId()
    {
        return prevChapterId;
    }

    /**
     * 获取后一章的ID
     * @return nextChapterId
     */
    public final String getNextChapterId()
    {
        return nextChapterId;
    }

    /**
     * @param aFree the free to set
     */
    public final void setFree(boolean aFree)
    {
        // The flag is stored as passed. Nothing here derives it from chargeMode or the fee types.
        free = aFree;
    }

    /**
     * @param encryptKey the encryptKey to set
     */
    public final void setEncryptKey(final String encryptKey)
    {
        this.encryptKey = encryptKey;
    }

    /**
     * 上一章名称
     */
    private String prevChapterName;

    /**
     * 下一章名称
     */
    private String nextChapterName;

    /**
     * 上一章计费类型，"0"为免费
     */
    private String prevFeeType;

    /**
     * 下一章计费类型，"0"为免费
     */
    private String nextFeeType;

    /**
     * 章节数据文件路径
     */
    private String dataPath;

    /**
     * 章节所属分类ID
     */
    private String chapterCategoryId;

    /**
     * The neighbour names, fee types, data path and category ID below are plain accessors that
     * return null until set.
     */
    public final String getPrevChapterName()
    {
        return prevChapterName;
    }

    public final void setPrevChapterName(final String aPrevChapterName)
    {
        this.prevChapterName = aPrevChapterName;
    }

    public final String getNextChapterName()
    {
        return nextChapterName;
    }

    public final void setNextChapterName(final String aNextChapterName)
    {
        this.nextChapterName = aNextChapterName;
    }

    public final String getPrevFeeType()
    {
        return prevFeeType;
    }

    public final void setPrevFeeType(final String aPrevFeeType)
    {
        this.prevFeeType = aPrevFeeType;
    }

    public final String getNextFeeType()
    {
        return nextFeeType;
    }

    public final void setNextFeeType(final String aNextFeeType)
    {
        this.nextFeeType = aNextFeeType;
    }

    public final String getDataPath()
    {
        return dataPath;
    }

    /**
     * The data path is stored as given and is never checked against the file system here.
     */
    public final void setDataPath(final String aDataPath)
    {
        this.dataPath = aDataPath;
    }

    public final String getChapterCategoryId()
    {
        return chapterCategoryId;
    }

    public final void setChapterCategoryId(final String aChapterCategoryId)
    {
        this.chapterCategoryId = aChapterCategoryId;
    }
}
