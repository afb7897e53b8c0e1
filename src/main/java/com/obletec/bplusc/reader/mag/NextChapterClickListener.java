/*
 * Switches the reader to the following issue: the end dialog closes, the next chapter id becomes
 * the content id, and reading restarts.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

/**
 * Opens the next issue that the chapter information names.
 */
final class NextChapterClickListener implements View.OnClickListener {
    final MagazineReader reader;

    NextChapterClickListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        if (this.reader.endDialog != null) {
            this.reader.endDialog.dismiss();
        }
        // With no chapter info or no next id, the click only closes the dialog and the current
        // issue stays.
        if (this.reader.chapterInfo != null && this.reader.chapterInfo.getNextChapterId() != null) {
            this.reader.contentId = this.reader.chapterInfo.getNextChapterId();
            MagazineReader.restartReading(this.reader);
        }
    }
}
