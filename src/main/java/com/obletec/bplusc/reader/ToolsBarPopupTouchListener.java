/*
 * Touch listener for a tools bar popup that logs each action and returns true only for
 * ACTION_OUTSIDE, consuming touches outside the popup; every other action is passed on.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.util.Logger;

final class ToolsBarPopupTouchListener implements View.OnTouchListener {
    final ToolsBar toolsBar;

    ToolsBarPopupTouchListener(ToolsBar toolsBar) {
        this.toolsBar = toolsBar;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        Logger.info("popupwindow", "setTouchInterceptor() event = " + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        return false;
    }
}
