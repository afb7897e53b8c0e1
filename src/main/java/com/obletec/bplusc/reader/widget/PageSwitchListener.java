/*
 * Callback a reader tool bar uses to report a page change together with an extra state value, or a
 * bar button press carried as a ReaderAction.
 */
package com.obletec.bplusc.reader.widget;

import com.obletec.bplusc.reader.ReaderAction;

/**
 * Told by a reader tool bar when the user moves to another page and when a bar button is pressed.
 */
public interface PageSwitchListener {

    /**
     * @param page the page chosen (1-based)
     * @param state extra state of the bar, 0 when none
     */
    void onPageChanged(int page, int state);

    void onAction(ReaderAction action);
}
