/*
 * Holds a page's index within its chapter and the offsets where the page starts and ends. There
 * are only getters, so the values are fixed at construction.
 */
package com.obletec.bplusc.reader.book;

/**
 * 页面在章节中的位置：页序号和起止偏移
 */
public class PageLocation {

    private final int pageIndex;

    private final int startOffset;

    private int endOffset;

    /**
     * Without an end offset the range is empty: page 3 starting at 120 also ends at 120.
     */
    public PageLocation(int pageIndex, int startOffset) {
        this.pageIndex = pageIndex;
        this.startOffset = startOffset;
        this.endOffset = startOffset;
    }

    public PageLocation(int pageIndex, int startOffset, int endOffset) {
        this.pageIndex = pageIndex;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final int getStartOffset() {
        return startOffset;
    }

    public final int getEndOffset() {
        return endOffset;
    }
}
