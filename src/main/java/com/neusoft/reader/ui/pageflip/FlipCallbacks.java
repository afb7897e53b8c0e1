/*
 * Lists the events an animator sends out: redraw requests, tap releases, direction checks, and
 * flip start, page-flipped and flip-finished notices.
 */
package com.neusoft.reader.ui.pageflip;

public interface FlipCallbacks
{
    void onRedraw();
    void onTouchReleased(int x, int y);
    boolean canFlipTo(int flipDirection);
    void onPageFlipped(int flipDirection);
    void onFlipStarted(int flipDirection, int direction);
    void onFlipFinished(int flipDirection, boolean flipped);
}
