/*
 * Turns touch gestures on a paper view into page turns and tool bar display. It reads
 * swipeDistance and lastTurnTime from the view and writes lastTurnTime back, so scrolls and flings
 * share one 500 ms gap between turns. Page turns cast the view's callback to MnPaperReader, so
 * that callback must be one. Every boolean handler returns false, which leaves each event to the
 * view's normal touch handling.
 */
package com.obletec.bplusc.reader.paper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Date;

/**
 * Checks vertical scrolls and horizontal flings longer than swipeDistance. An accepted gesture
 * updates lastTurnTime and loads the stored next page (finger up or left) or previous page (finger
 * down or right).
 */
final class PaperGestureListener implements GestureDetector.OnGestureListener{

    final PaperScrollWebView scrollView;

    PaperGestureListener(PaperScrollWebView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * A tap brings back the tool bar after it hid itself.
     */
    public final boolean onSingleTapUp(MotionEvent event) {
        // Nothing happens when there is no reader instance or it has no tool bar.
        MnPaperReader reader = MnPaperReader.getInstance();
        if (reader != null && reader.toolsBar != null && !reader.toolsBar.isBarShowing()) {
            reader.toolsBar.showBar();
        }
        return false;
    }

    public final void onShowPress(MotionEvent event) {
    }

    public final boolean onScroll(MotionEvent startEvent, MotionEvent endEvent,
                                  float distanceX, float distanceY) {
        float y1 = startEvent.getY();
        float x1 = startEvent.getX();
        float y2 = endEvent.getY();
        float x2 = endEvent.getX();

        // Only scrolls that move more vertically than horizontally are handled here. When the two
        // distances are equal, the scroll is ignored.
        if (Math.abs(y1 - y2) > Math.abs(x1 - x2)) {
            long currentTime = new Date().getTime();
            // A positive y1 - y2 means the finger moved up. For example, on a 1080 px wide screen
            // swipeDistance is (int)(1080 * 0.020833) = 22, so the finger must travel more than 22
            // px.
            if (y1 - y2 > scrollView.swipeDistance) {
                // Date.getTime is in milliseconds. GestureDetector calls onScroll repeatedly
                // during one drag, so after a turn at time t, a later call at t + 16 with the
                // distance still past the threshold is dropped. lastTurnTime changes only when a
                // turn actually happens.
                if (currentTime - scrollView.lastTurnTime > 500) {
                    scrollView.lastTurnTime = currentTime;
                    ((MnPaperReader) scrollView.callback).turnPage(true);
                }
            } else if (y2 - y1 > scrollView.swipeDistance) {
                if (currentTime - scrollView.lastTurnTime > 500) {
                    scrollView.lastTurnTime = currentTime;
                    ((MnPaperReader) scrollView.callback).turnPage(false);
                }
            }
        }
        return false;
    }
    
    public final void onLongPress(MotionEvent event) {
    }
    
    public final boolean onFling(MotionEvent startEvent, MotionEvent endEvent,
                                 float velocityX, float velocityY) {
        float y1 = startEvent.getY();
        float x1 = startEvent.getX();
        float y2 = endEvent.getY();
        float x2 = endEvent.getX();
        float verticalDistance = Math.abs(y1 - y2);
        float horizontalDistance = Math.abs(x1 - x2);
        // Only flings that move more horizontally than vertically count here. Vertical movement is
        // handled by onScroll.
        if (horizontalDistance > verticalDistance) {
            // A positive x1 - x2 means the finger moved left, which turns to the next page. Moving
            // right turns to the previous page.
            if (x1 - x2 > scrollView.swipeDistance) {
                long currentTime = new Date().getTime();
                if (currentTime - scrollView.lastTurnTime > 500) {
                    scrollView.lastTurnTime = currentTime;
                    ((MnPaperReader) scrollView.callback).turnPage(true);
                }
            } else if (x2 - x1 > scrollView.swipeDistance) {
                long currentTime = new Date().getTime();
                if (currentTime - scrollView.lastTurnTime > 500) {
                    scrollView.lastTurnTime = currentTime;
                    ((MnPaperReader) scrollView.callback).turnPage(false);
                }
            }
        }
        return false;
    }
    
    public final boolean onDown(MotionEvent event) {
        return false;
    }
}
