/*
 * Holds one parsed article: chapter ids, display and news titles, publisher details, the article
 * address and an ordered list of content blocks. The block list is created empty in the
 * constructor and grows only through addBlock. getBlocks returns that same list object, so a
 * caller that changes the returned list also changes the bean.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

public final class PaperBean {
    private String chapterID;
    private String prevChapterID;
    private String nextChapterID;
    
    private String title;
    /**
     * 新闻标题.
     */
    private String newsTitle;
    /**
     * 发布者.
     */
    private String publisher;
    /**
     * 发布时间.
     */
    private String publisherDate;
    
    /**
     * Raw list of the BaseBlock objects passed to addBlock, kept in the order they were added.
     */
    private ArrayList blocks;
    
    private String content;

    /**
     * Address of the article page.
     */
    private String articleUrl;
    
    public PaperBean() {
        blocks = new ArrayList();
    }
    
    public final void addBlock(BaseBlock block) {
        blocks.add(block);
    }
    
    public final ArrayList getBlocks() {
        return blocks;
    }
    
    /**
     * setNewsTitle and setNewsTitleText both write newsTitle, so whichever was called last decides
     * the value.
     */
    public final void setNewsTitle(String text) {
        newsTitle = text;
    }
    
    public final String getNewsTitle() {
        return newsTitle;
    }

    public final void setNewsTitleText(String title) {
        this.newsTitle = title;
    }
    public final String getPublisher() {
        return publisher;
    }

    public final void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public final void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public final String getPublisherDate() {
        return publisherDate;
    }

    public final void setPublisherDate(String publisherdate) {
        this.publisherDate = publisherdate;
    }
    
    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public final void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public final String getArticleUrl() {
        return articleUrl;
    }

    /**
     * Blocks print through the ArrayList's own toString, which in turn calls toString on each
     * block.
     */
    public final String toString() {
        return "PaperBean [chapterID=" + chapterID + ", prevChapterID=" + prevChapterID + ", nextChapterID=" + nextChapterID + ", title=" + title + ", newsTitle=" + newsTitle + ", publisher=" + publisher + ", publisherdate=" + publisherDate + ", blocks=" + blocks + ", mContent=" + content + "]";
    }
    
}
