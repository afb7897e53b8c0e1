/*
 * A holder of public fields with no behavior. Every field starts as null and is filled in by
 * whatever code builds the item.
 */
package com.obletec.bplusc.reader;

/**
 * 章节列表中选中待下载的一章
 */
public class DownloadChapterItem {

    public String chapterId;

    public String chapterName;

    public String contentName;

    public String authorName;

    public String bigLogo;

    public String chargeMode;

    /** 章节大小，如"12KB" */
    public String size;
}
