package com.obletec.bplusc.reader.widget;

/**
 * The chapter-list navigator's listener as the book chapter list holds it.
 */
public interface PageNavigatorListener extends ChapterListCallback {
}
