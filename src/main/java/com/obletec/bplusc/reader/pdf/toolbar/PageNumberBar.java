/*
 * Holds a 1-based current page bounded by a fixed page count. setCurrentPage clamps into range,
 * and the step methods move by one only when hasNext or hasPrevious allows it.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.content.Context;

/**
 * Page position of the PDF reader: the current page (1-based) out of the page count.
 */
public class PageNumberBar {
    private final Context context;
    private final int pageCount;
    private int currentPage = 1;

    public PageNumberBar(Context context, int pageCount) {
        this.context = context;
        this.pageCount = pageCount;
    }

    /**
     * The current page and the page count, in that order.
     */
    public final int[] getPageData() {
        return new int[] {currentPage, pageCount};
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final void setCurrentPage(int page) {
        // Clamps to 1..count: with 10 pages, 0 becomes 1 and 12 becomes 10. A count of 0 or less
        // sets no upper bound.
        if (page < 1) {
            page = 1;
        }
        if (pageCount > 0 && page > pageCount) {
            page = pageCount;
        }
        currentPage = page;
    }

    public final boolean hasNext() {
        // False whenever the count is 0 or less, since the current page is never below 1.
        return currentPage < pageCount;
    }

    public final boolean hasPrevious() {
        return currentPage > 1;
    }

    public final void goNext() {
        if (hasNext()) {
            currentPage++;
        }
    }

    public final void goPrevious() {
        if (hasPrevious()) {
            currentPage--;
        }
    }

    /**
     * Goes back to the given page, the one shown when the tool bar was opened.
     */
    public final void reset(int page) {
        setCurrentPage(page);
    }
}
