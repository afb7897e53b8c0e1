/*
 * Adapts the bar's PageSwitchListener calls to MnPaperReader's brightness and font controls.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.widget.PageSwitchListener;

/**
 * The font and brightness bar of the paper reader: a moved bar sets the brightness, the font
 * buttons change the font level.
 */
final class PageSwitchHandler implements PageSwitchListener {
    final MnPaperReader reader;

    PageSwitchHandler(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onPageChanged(final int page, final int level) {
        // The page value is ignored; only the level becomes the brightness.
        this.reader.setBrightness(level);
    }

    @Override
    public final void onAction(final ReaderAction action) {
        // Each action is passed unchanged to changeFontLevel.
        this.reader.changeFontLevel(action);
    }
}
