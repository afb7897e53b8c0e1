/*
 * Switches the reader to the preceding issue: the end dialog closes, the previous chapter id
 * becomes the content id, and reading restarts.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

/**
 * Opens the previous issue that the chapter information names.
 */
final class PrevChapterClickListener implements View.OnClickListener {
    final MagazineReader reader;

    PrevChapterClickListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        if (this.reader.endDialog != null) {
            this.reader.endDialog.dismiss();
        }
        // With no chapter info or no previous id, the click only closes the dialog and the current
        // issue is kept.
        if (this.reader.chapterInfo != null && this.reader.chapterInfo.getPrevChapterId() != null) {
            this.reader.contentId = this.reader.chapterInfo.getPrevChapterId();
            MagazineReader.restartReading(this.reader);
        }
    }
}
