package com.obletec.bplusc.database.form;

import java.io.Serializable;

/**
 * 下载记录: 一本书下载项中的一段(章节或分册)
 */
public class DownloadRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bookId;

    public String chapterId;

    public String chapterTitle;

    public String contentId;

    public String contentType;

    public int downloadProgress;

    public int downloadState;

    public String fascicleId;

    public String fascicleName;

    public String fileName;

    public String filePath;

    public String fileUrl;

    public int id;

    public int localId;

    public String localName;

    public String name;

    public String remark;

    public int retryCount;

    public String speed;

    public int status;

    public String taskId;

    public long timeStamp;

    public String transactionId;
}
