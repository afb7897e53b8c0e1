package com.neusoft.qixuetong.ui;

/**
 * Common interface defining a view that has the ability to be manually refreshed.
 */
public interface Refreshable {
    /** Called externally when this view needs to refresh itself. */
    public void refresh();
}
