package com.obletec.bplusc.database.form;

import java.io.Serializable;

/**
 * 内容信息: 系统书签表中一本书的信息
 */
public class ContentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bigLogo;

    public String bookmarkId;

    public String chapterId;

    public String chapterName;

    public String contentId;

    public String contentName;

    public String contentType;

    public int isUpdate;

    public int position;

    public String readProgress;

    public String remark;

    public String smallLogo;

    public long updateTime;
}
