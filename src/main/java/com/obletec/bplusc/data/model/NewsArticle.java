/*
 * Data holder with public fields and no behaviour. sources and cachedImagePaths start as empty
 * collections, while content and every string start as null.
 */
package com.obletec.bplusc.data.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 书籍文件中的一篇文章（章节），也用作报纸的一个版面条目
 */
public class NewsArticle {

    public String contentId;

    public String chapterId;

    public String chapterName;

    public String nextChapterId;

    public String nextChapterName;

    public String prevChapterId;

    public String prevChapterName;

    /** 正文 */
    public byte[] content;

    /** 正文来源，元素为ArticleSource */
    public Vector sources = new Vector();

    /**
     * Set separately from sources; nothing in this class keeps it equal to sources.size().
     */
    public int sourceCount;

    public int contentType;

    public String title;

    public String summary;

    public String columnName;

    public String imageUrl;

    public String url;

    /** 已缓存到本地的图片路径 */
    public List<String> cachedImagePaths = new ArrayList<String>();
}
