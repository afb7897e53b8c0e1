/*
 * Decides per touch event whether the tools bar swallows it, changing no state. Every event other
 * than ACTION_OUTSIDE goes on to normal handling.
 */
package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;

final class ToolsBarOutsideTouchListener implements View.OnTouchListener {
    final ReaderToolsBar toolsBar;

    ToolsBarOutsideTouchListener(ReaderToolsBar toolsBar) {
        this.toolsBar = toolsBar;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Consume only touches outside the bar
        return event.getAction() == MotionEvent.ACTION_OUTSIDE;
    }
}
