/*
 * Consumes touches reported outside the tool bar's window (ACTION_OUTSIDE) and lets every other
 * touch continue to normal handling.
 */
package com.obletec.bplusc.reader.paper;

import android.view.MotionEvent;
import android.view.View;

final class PaperToolsBarTouchListener implements View.OnTouchListener{

    final PaperToolsBar toolsBar;
    PaperToolsBarTouchListener(PaperToolsBar toolsBar) {
        this.toolsBar = toolsBar;
    }
    
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        return false;
    }
}
