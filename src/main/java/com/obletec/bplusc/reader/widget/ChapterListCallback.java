/*
 * Callback contract a chapter-list page navigator uses to report stepping back, stepping forward,
 * or jumping to one page of the list.
 */
package com.obletec.bplusc.reader.widget;

/**
 * Told by a chapter-list page navigator when the user pages through the list.
 */
public interface ChapterListCallback {

    void previousPage();

    void nextPage();

    /**
     * @param page the page chosen
     * @param pageCount how many pages the list has
     */
    void seekToPage(int page, int pageCount);
}
