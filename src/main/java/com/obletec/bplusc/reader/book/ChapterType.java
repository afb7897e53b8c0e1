/*
 * Integer constants 0, 1 and 2 for a chapter's serial state; the private constructor prevents
 * instances.
 */
package com.obletec.bplusc.reader.book;

/**
 * 章节的连载状态
 */
public final class ChapterType {

    public static final int DEFAULT = 0;

    /** 已完结 */
    public static final int ENDED = 1;

    /** 全本完成 */
    public static final int FINISHED = 2;

    private ChapterType() {
    }
}
