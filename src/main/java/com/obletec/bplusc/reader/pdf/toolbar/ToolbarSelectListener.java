/*
 * ReaderToolsBar calls this from showBars with 1 and from toggle with 0.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

/**
 * Told when the tool bars are shown (1) or hidden into full screen (0).
 */
public interface ToolbarSelectListener {
    void onToolbarSelect(int which);
}
