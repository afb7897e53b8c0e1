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
        this.reader.checkScreenSizeChanged();

        if (this.reader.contentDisplayView != null)
        {
            this.reader.contentDisplayView.refresh();
        }

        // Screen size is read after the size check and the content refresh, and before the touch
        // areas are laid out.
        this.reader.screenWidth = this.reader.displayMetrics.widthPixels;
        this.reader.screenHeight = this.reader.displayMetrics.heightPixels;
        this.reader.updateTouchAreas();
        this.reader.openBook();

        this.reader.setFlipMode(this.reader.flippingMode);

        // Removing the listener keeps later layout passes from repeating setup and the flip mode
        // call.
        this.reader.pageFlipWidget.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
    }
}
