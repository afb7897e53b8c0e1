package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.database.form.DownloadItem;

/**
 * 图书信息
 */
public final class LocalBookItem extends ShelfItem
{
    /**
     * 下载项信息
     */
    public DownloadItem bookInfo;

    /**
     * 状态
     */
    public int status = 3;
}
