/*
 * One-time layout hook: on the first global layout pass it sizes the content through
 * MnPaperReader.resizeContent.
 */
package com.obletec.bplusc.reader.paper;

import android.view.ViewTreeObserver;

/**
 * On the first layout pass the content area is sized below the title bar; the listener then removes itself.
 */
final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MnPaperReader reader;

    GlobalLayoutListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.reader.rootLayout != null) {
            // Removed before the resize, so later layout passes do not call it again; with a null
            // root layout it stays registered.
            this.reader.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        this.reader.resizeContent();
    }
}
