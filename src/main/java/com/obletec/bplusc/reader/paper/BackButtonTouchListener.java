/*
 * Touch handler that mirrors finger contact as the back button's pressed state, without consuming
 * the touch.
 */
package com.obletec.bplusc.reader.paper;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the back button pressed while a finger is on it; the click itself goes on to BackButtonClickListener.
 */
final class BackButtonTouchListener implements View.OnTouchListener {
    final MnPaperReader reader;

    BackButtonTouchListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The button may be null, so each state change checks it first.
            if (this.reader.backButton != null) {
                this.reader.backButton.setPressed(true);
            }
            break;
        case MotionEvent.ACTION_UP:
        // Cancel is treated like up, so the pressed look also clears when the gesture is taken
        // away.
        case MotionEvent.ACTION_CANCEL:
            if (this.reader.backButton != null) {
                this.reader.backButton.setPressed(false);
            }
            break;
        default:
            break;
        }
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        return false;
    }
}
