package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * Told when a navigation tab is selected, and when the page's title changes.
 */
public interface NaviListener {

    void onTabSelected(String tabTag);

    /**
     * A null title means the page has none of its own.
     */
    default void onTitleChanged(String title) {
    }
}
