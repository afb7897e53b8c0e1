/*
 * Registered on the container's view tree, it runs once. It unregisters itself before
 * applyTextStyle, so later layout passes, including any the new style causes, do not apply the
 * style again.
 */
package com.obletec.bplusc.reader.mag;

import android.view.ViewTreeObserver;

/**
 * On the first layout pass the text style is applied, now that the page has its size. The listener
 * then removes itself.
 */
final class MagazineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MagazineReader reader;

    MagazineLayoutListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onGlobalLayout() {
        if (this.reader.container != null) {
            this.reader.container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        this.reader.applyTextStyle();
    }
}
