/*
 * Handles taps on the bottom toolbar: the tapped view's ReaderAction tag first updates the bar's
 * selection, then goes to the bar's outside tool listener if one is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class PaperBottomBarClickListener implements View.OnClickListener {
    final PaperBottomBar bar;

    PaperBottomBarClickListener(PaperBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View v) {
        // The view's tag must be a ReaderAction. Selection is toggled before the outside listener
        // is told.
        bar.toggleSelection((ReaderAction) v.getTag());
        // bottomListener is optional; with none set, a tap only changes the selection.
        if (bar.bottomListener != null) {
            bar.bottomListener.onToolClick((ReaderAction) v.getTag());
        }
    }
}
