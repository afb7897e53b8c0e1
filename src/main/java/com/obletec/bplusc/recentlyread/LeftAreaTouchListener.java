/*
 * Shows the block's left highlight image while a finger is down on the left record area, and hides
 * it on release or cancel.
 */
package com.obletec.bplusc.recentlyread;

import android.view.MotionEvent;
import android.view.View;

final class LeftAreaTouchListener implements View.OnTouchListener {
    final RecentlyReadBlock block;

    LeftAreaTouchListener(RecentlyReadBlock recentlyReadBlock) {
        this.block = recentlyReadBlock;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.block.leftClickArea.setVisibility(View.VISIBLE);
            // Returning false leaves the event to the view's click and long-click handling.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
        	this.block.leftClickArea.setVisibility(View.INVISIBLE);
            return false;
        }
        // Moves and other actions leave the highlight as it is.
        if (event.getAction() != MotionEvent.ACTION_CANCEL) {
            return false;
        }
        this.block.leftClickArea.setVisibility(View.INVISIBLE);
        return false;
    }
}
