package com.obletec.bplusc.database.form;

import java.io.Serializable;

/**
 * 书籍信息: 书签表中一本书的信息
 */
public class BookInfoData implements Serializable {

    private static final long serialVersionUID = 1L;

    public int addToBookshelf;

    public String authorName;

    public String bigLogo;

    public String bookName;

    public String bookmarkId;

    public String chapterId;

    public String chapterName;

    public int chargeType;

    public String contentId;

    public String contentName;

    public String contentType;

    public int isUpdate;

    public int position;

    public String publisher;

    public String readProgress;

    public int recordType;

    public String smallLogo;

    public String subtitle;

    public String summary;

    public String updateTime;

    public int version;
}
