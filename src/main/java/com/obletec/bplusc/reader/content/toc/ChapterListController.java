/*
 * Holds a chapter list and a page size. A null list in the constructor leaves an empty list.
 * release() puts a fresh empty list in place and leaves the caller's list as it was.
 */
package com.obletec.bplusc.reader.content.toc;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a long chapter list: the chapters shown pageSize at a time. release drops the list.
 */
public class ChapterListController {
    private List chapters = new ArrayList();
    private final int pageSize;

    public ChapterListController(List chapters, int pageSize) {
        if (chapters != null) {
            this.chapters = chapters;
        }
        this.pageSize = pageSize;
    }

    public final void release() {
        chapters = new ArrayList();
    }
}
