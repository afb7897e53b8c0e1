/*
 * Switches page mode on a toolbar selection: 0 goes to full screen and refreshes reading progress.
 * Any other value returns to normal mode, unless crop mode is active, in which case the mode
 * stays.
 */
package com.obletec.bplusc.reader.pdf;

final class ToolbarSelectHandler implements
        com.obletec.bplusc.reader.pdf.toolbar.ToolbarSelectListener {
    final PDFMainActivity activity;

    ToolbarSelectHandler(PDFMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onToolbarSelect(int which) {
        
        if (which == 0) {
            activity.switchPageMode(PageMode.FULLSCREEN);
            activity.updateReadingProgress();
        } else if (PageMode.CROP != activity.pageMode) {
            activity.switchPageMode(PageMode.NORMAL);
        }
    }
}
