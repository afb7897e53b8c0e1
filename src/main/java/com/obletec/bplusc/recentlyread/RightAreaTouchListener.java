/*
 * Shows the block's right highlight image while a finger is down on the entry area, and hides it
 * on release or cancel.
 */
package com.obletec.bplusc.recentlyread;

import android.view.MotionEvent;
import android.view.View;

final class RightAreaTouchListener implements View.OnTouchListener {
    final RecentlyReadBlock block;

    RightAreaTouchListener(RecentlyReadBlock recentlyReadBlock) {
        this.block = recentlyReadBlock;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.block.rightClickArea.setVisibility(View.VISIBLE);
            // Returning false lets the entry area's click listener still open the list screen.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
        	this.block.rightClickArea.setVisibility(View.INVISIBLE);
            return false;
        }
        // Other actions, such as moves, keep the current highlight.
        if (event.getAction() != MotionEvent.ACTION_CANCEL) {
            return false;
        }
        this.block.rightClickArea.setVisibility(View.INVISIBLE);
        return false;
    }
}
