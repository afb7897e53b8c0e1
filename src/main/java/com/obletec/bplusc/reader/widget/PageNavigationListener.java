/*
 * Callback a progress bar uses to report a jump to a 1-based page out of a total, or a button
 * press carried as a ReaderAction.
 */
package com.obletec.bplusc.reader.widget;

import com.obletec.bplusc.reader.ReaderAction;

/**
 * Told by a progress bar when the user jumps to a page or presses one of its buttons.
 */
public interface PageNavigationListener {

    /**
     * @param pageNum the page chosen (1-based)
     * @param totalPage how many pages there are
     */
    void onPageJump(int pageNum, int totalPage);

    void onReaderAction(ReaderAction readerAction);
}
