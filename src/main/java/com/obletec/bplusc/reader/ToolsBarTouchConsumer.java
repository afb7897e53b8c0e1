/*
 * Touch listener that returns true for every event, consuming all touches on its view before the
 * view's own touch handling.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

final class ToolsBarTouchConsumer implements View.OnTouchListener {
    final ToolsBar toolsBar;

    ToolsBarTouchConsumer(ToolsBar toolsBar) {
        this.toolsBar = toolsBar;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
