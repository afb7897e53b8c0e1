/*
 * Holds one table-of-contents entry in public fields that callers read and write directly. Each
 * constructor fills only the fields its kind of entry uses and leaves the rest at zero or null.
 */
package com.obletec.bplusc.reader.parser.model;

/**
 * 目录项：本地书的章节（标题、链接、偏移），PDF的书签（页码、时间）
 */
public class TocEntry {

    /** 标题 */
    public String title;

    /** 章节文件的链接 */
    public String href;

    /** 锚点 */
    public String anchor;

    /** 章节内的偏移 */
    public long chapterOffset;

    /** 在全书中的偏移 */
    public long offset;

    /** 范围起点 */
    public int start;

    /** 范围长度 */
    public int length;

    /** 序号 */
    public int index;

    /** 页码 */
    public int pageIndex;

    /** 时间（毫秒） */
    public long time;

    public TocEntry(String title, String href) {
        this.title = title;
        this.href = href;
    }

    public TocEntry(String title, long offset) {
        this.title = title;
        this.offset = offset;
    }

    public TocEntry(String title, int pageIndex, long time) {
        this.title = title;
        this.pageIndex = pageIndex;
        this.time = time;
    }

    /**
     * 复制一份，修改副本不影响原目录项
     */
    public final TocEntry copy() {
        // copy starts from the title and href constructor, so every other field is copied by hand
        // below, and a new field needs a line here too.
        TocEntry entry = new TocEntry(title, href);
        entry.anchor = anchor;
        entry.chapterOffset = chapterOffset;
        entry.offset = offset;
        entry.start = start;
        entry.length = length;
        entry.index = index;
        entry.pageIndex = pageIndex;
        entry.time = time;
        return entry;
    }
}
