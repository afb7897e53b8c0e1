package com.obletec.bplusc.database.form;

import java.io.Serializable;

/**
 * 书架条目: 书架书签表与云书架同步的一条记录
 */
public class BookshelfEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    public String authorName;

    public String bigLogo;

    public String bookId;

    public String bookmarkId;

    public String bookmarkType;

    public String chapterId;

    public int chapterIndex;

    public String chapterName;

    public String chargeMode;

    public String contentId;

    public String contentName;

    public String contentType;

    public String description;

    public int downloadProgress;

    public int downloadState;

    public String encryptKey;

    public String episode;

    public String fascicleId;

    public String filePath;

    public String fileSize;

    public String folderId;

    public String folderLastTime;

    public String folderName;

    public String format;

    public int id;

    public int isFake;

    public int isFascicle;

    public boolean isOrdered;

    public boolean isSerial;

    public String isUpdate;

    public String language;

    public String latestChapterId;

    public String latestChapterName;

    public String localPath;

    public int onlineOrDownload;

    public int position;

    public String readProgress;

    public String readSchedule;

    public String serialNo;

    public String smallLogo;

    public String sortIndex;

    public String speaker;

    public String speakerId;

    public String timeStamp;

    public String title;
}
