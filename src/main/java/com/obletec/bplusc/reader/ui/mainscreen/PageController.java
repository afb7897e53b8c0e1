package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * A page or bar that has tabs and knows which one has the focus.
 */
public interface PageController {

    /**
     * @return the tag of the focused tab, or null when none has been chosen
     */
    String getFocusTab();
}
