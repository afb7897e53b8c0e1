package com.obletec.bplusc.database.form;

import java.io.Serializable;

/**
 * 表单基类: 书签、目录、最近阅读等记录的公共字段
 */
public class BaseForm implements Serializable {

    private static final long serialVersionUID = 1L;

    public int addToBookshelf;

    public String address;

    public String alternateCoverUrl;

    public String author;

    public String authorName;

    public String bigLogo;

    public String contentId;

    public String contentName;

    public String contentType;

    public String coverId;

    public String coverPath;

    public String coverUrl;

    public String extra;

    public String extraData;

    public String extraInfo;

    public String filePath;

    public String folderId;

    public String imagePath;

    public String imageUrl;

    public int isUpdate;

    public String logoPath;

    public String logoUrl;

    public String maxPage;

    public String name;

    public int newFlag;

    public String owner;

    public String readProgress;

    public String smallLogo;

    public String status;

    public String type;

    public String url;

    public String userId;

    public String remark;

    /** 书签信息 */
    public Mark bookmark = new Mark();

    /**
     * 书签: 章节、位置与更新时间
     */
    public static class Mark implements Serializable {

        private static final long serialVersionUID = 1L;

        public String bookmarkId;

        public String chapterId;

        public String chapterName;

        public int chapterNum;

        public int isSteal;

        public int position;

        public int recordType;

        public String time;

        public String updateOrder;

        public String updateTime;
    }
}
