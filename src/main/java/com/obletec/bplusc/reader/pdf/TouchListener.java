/*
 * Maps page-flip gestures from the reader onto page turns and toolbar control on the PDF activity.
 */
package com.obletec.bplusc.reader.pdf;

import android.view.MotionEvent;

final class TouchListener extends Object implements PageFlipListener {
    final PDFMainActivity activity;

    TouchListener(PDFMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFlipEvent(int state, MotionEvent event) {
        // State 1 turns to the previous page, 2 to the next page, and 3 is a centre tap; other states are
        // ignored.
        switch (state) {
        case 1:
        	PDFMainActivity.turnToPreviousPage(activity);
			break;
        case 2:
        	PDFMainActivity.turnToNextPage(activity);
			break;
        case 3:
            // A centre tap does nothing while in crop mode.
            if (PageMode.CROP != activity.pageMode) {
                if (activity.toolsBar.isBarHidden()) {
                    // With the bars hidden, the tap refreshes the bookmark state and the one-based
                    // current page before showing the bars.
                    activity.updateBookmarkState();
                    // A failure reading the gallery position is only logged, so the bars are still
                    // shown.
                    try {
                        activity.currentPage = activity.gallery.getSelectedItemPosition() + 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // update toolsbar
                    activity.toolsBar.showBars();
                } else {
                    activity.toolsBar.handleTap(event);
                }
            }
            break;
        default:
            break;
        }
    }
}
