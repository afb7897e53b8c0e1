/*
 * Connects the reader's progress bar to the page view and the page number display, and refreshes
 * progress after every move or bar action.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.widget.PageSwitchListener;

/**
 * The progress bar of the magazine reader: a moved bar becomes the target page, which the page
 * view goes to, and the page number is shown at once.
 */
final class ProgressChangeListener implements PageSwitchListener {
    final MagazineReader reader;

    ProgressChangeListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onPageChanged(final int page, final int readerState) {
        // The target page is stored on the reader before the page view is told to apply it;
        // readerState is not used.
        this.reader.targetPage = page;
        if (this.reader.pageView != null) {
            this.reader.pageView.applyTargetPage();
        }
        if (this.reader.paginationView != null) {
            // With no page view the total shown is 0; true asks for the number to be shown at
            // once.
            this.reader.paginationView.showPage(page, this.reader.pageView != null
                    ? this.reader.pageView.getPageCount() : 0, true);
        }
        this.reader.updateProgress();
    }

    @Override
    public final void onAction(final ReaderAction type) {
        // Bar actions only refresh the progress; they do not change the page.
        this.reader.updateProgress();
    }
}
