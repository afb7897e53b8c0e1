package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * Marks the object through which the main screen's pages reach the main activity.
 */
public interface MainScreenCallback {
}
