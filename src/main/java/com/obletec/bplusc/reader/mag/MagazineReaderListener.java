/*
 * Passes page-switch events to MagazineReader's static helpers. onPageChanged ignores the page
 * number and hands readerState to changeBrightness, and onAction hands the action to
 * changeFontSize.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.widget.PageSwitchListener;

final class MagazineReaderListener implements PageSwitchListener {
    final MagazineReader reader;

    MagazineReaderListener(final MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onPageChanged(final int page, final int readerState) {
        MagazineReader.changeBrightness(this.reader, readerState);
    }

    @Override
    public final void onAction(final ReaderAction type) {
        MagazineReader.changeFontSize(this.reader, type);
    }
}
