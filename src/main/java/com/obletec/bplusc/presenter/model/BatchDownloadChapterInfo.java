/*
 * Mutable record for one chapter in a batch download. It names the chapter and its book, and holds
 * the chapter size, MIME type and content type. It also pairs the remote download URL with a final
 * file path and a temporary path. Every setter stores its argument as given, null included, with
 * no checks or derived values.
 */
package com.obletec.bplusc.presenter.model;

public class BatchDownloadChapterInfo
{
    /**
     * 章节Id
     */
    private String chapterId;

    /**
     * 章节名称
     */
    private String chapterName;

    /**
     * 章节大小
     */
    private long chapterSize;

    /**
     * 章节下载地址
     */
    private String downloadUrl;

    /**
     * 文件路径
     */
    private String filePath;

    /**
     * 临时文件路径
     */
    private String tempPath;

    /**
     * 获取chapterId
     * @return chapterId的值
     */
    public final String getChapterId()
    {
        return chapterId;
    }

    /**
     * 设置chapterId
     * @param chapterId 待设置的chapterId
     */
    public final void setChapterId(final String chapterId)
    {
        this.chapterId = chapterId;
    }

    /**
     * 获取chapterName
     * @return chapterName的值
     */
    public final String getChapterName()
    {
        return chapterName;
    }

    /**
     * 设置chapterName
     * @param chapterName 待设置的chapterName
     */
    public final void setChapterName(final String chapterName)
    {
        this.chapterName = chapterName;
    }

    /**
     * 获取chapterSize
     * @return chapterSize的值
     */
    public final long getChapterSize()
    {
        // chapterSize is a long, so sizes past the int range fit. It is 0 until setChapterSize is
        // called.
        return chapterSize;
    }

    /**
     * 设置chapterSize
     * @param chapterSize 待设置的chapterSize
     */
    public final void setChapterSize(final long chapterSize)
    {
        // There is no sign or unit check: a zero or negative size is kept exactly as passed.
        this.chapterSize = chapterSize;
    }

    /**
     * 获取downloadUrl
     * @return downloadUrl的值
     */
    public final String getDownloadUrl()
    {
        return downloadUrl;
    }

    /**
     * 设置downloadUrl
     * @param downloadUrl 待设置的downloadUrl
     */
    public final void setDownloadUrl(final String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    /**
     * 获取filePath
     * @return filePath的值
     */
    public final String getFilePath()
    {
        return filePath;
    }

    /**
     * 设置filePath
     * @param filePath 待设置的filePath
     */
    public final void setFilePath(final String filePath)
    {
        // filePath and tempPath are held separately. Nothing here moves data between them or
        // checks that either path exists.
        this.filePath = filePath;
    }

    /**
     * 设置tempPath
     * @param tempPath 待设置的tempPath
     */
    public final void setTempPath(final String tempPath)
    {
        this.tempPath = tempPath;
    }

    /**
     * 书籍ID
     */
    private String bookId;

    /**
     * 文件类型
     */
    private String mimeType;

    /**
     * 内容类型
     */
    private String contentType;

    /**
     * The book ID, MIME type and content type accessors below return null until their setters are
     * called.
     */
    public final String getBookId()
    {
        return bookId;
    }

    public final void setBookId(final String aBookId)
    {
        this.bookId = aBookId;
    }

    public final String getMimeType()
    {
        return mimeType;
    }

    public final void setMimeType(final String aMimeType)
    {
        this.mimeType = aMimeType;
    }

    public final String getContentType()
    {
        return contentType;
    }

    public final void setContentType(final String aContentType)
    {
        this.contentType = aContentType;
    }
}
