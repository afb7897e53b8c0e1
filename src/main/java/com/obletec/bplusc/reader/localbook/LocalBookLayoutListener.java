package com.obletec.bplusc.reader.localbook;

import android.view.ViewTreeObserver;

/**
 * One-shot setup: runs the reader's layout steps on the first global layout, then unregisters
 * itself.
 */
final class LocalBookLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final LocalBookReader reader;

    LocalBookLayoutListener(final LocalBookReader reader)
    {
        this.reader = reader;
    }

    @Override
    public final void onGlobalLayout()
    {
        LocalBookReader.access$14600(this.reader);

        if (this.reader.pageLayouter != null)
        {
            this.reader.pageLayouter.refresh();
        }

        // Screen size is read after access$14600 and the pageLayouter refresh, and before
        // applyLayout.
        this.reader.screenWidth = this.reader.displayMetrics.widthPixels;
        this.reader.screenHeight = this.reader.displayMetrics.heightPixels;
        this.reader.applyLayout();
        LocalBookReader.access$16500(this.reader);

        LocalBookReader.access$15200(this.reader, this.reader.downloadQueue);

        // Removing the listener keeps later layout passes from repeating setup and the download
        // queue call.
        this.reader.contentView.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
    }
}
