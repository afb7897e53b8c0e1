/*
 * Serializable value holder for one download. Its fields are package-private, so
 * DownloadInfoParser in the same package fills them while other callers read only through the
 * getters. All fields stay null or 0 until assigned.
 */
package com.obletec.bplusc.presenter.media;

import java.io.Serializable;

/**
 * downloadContent返回的下载信息
 */
public final class DownloadInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    String bookId;

    String contentType;

    String downloadUrl;

    String mimeType;

    long size;

    String transactionId;

    public String getBookId()
    {
        return bookId;
    }

    public String getContentType()
    {
        return contentType;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public long getSize()
    {
        return size;
    }

    public String getTransactionId()
    {
        return transactionId;
    }
}
