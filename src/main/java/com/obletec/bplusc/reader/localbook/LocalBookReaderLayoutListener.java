package com.obletec.bplusc.reader.localbook;

import android.view.ViewTreeObserver;

/**
 * Calls checkScreenSizeChanged on every global layout pass, which can fire many times.
 */
final class LocalBookReaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LocalBookReader reader;

    LocalBookReaderLayoutListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onGlobalLayout() {
        reader.checkScreenSizeChanged();
    }
}
