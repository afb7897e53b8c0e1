/*
 * Turns the page in one step. handleTouch decides on release whether the gesture was a long
 * enough, mostly horizontal swipe, and anything else goes to FlipAnimator's own handling.
 * setFlipState then captures the current and target bitmaps, calls finishFlip(false) and notifies
 * the listener. drawPage only ever paints the current page.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Page turning without a moving page: a swipe or a tap on a page corner shows the new page at
 * once; startFlip fades it in (FlipAnimator).
 */
public final class FadeFlip extends FlipAnimator
{
    public FadeFlip(Context context, FlipCallbacks callbacks)
    {
        super(context, callbacks);
    }

    @Override
    public final int getFlipMode()
    {
        return FlipMode.NONE;
    }

    /**
     * A horizontal swipe of at least minDragDistance turns the page when it is released: right to
     * left to the next page, left to right to the previous one. Anything else is a tap.
     */
    @Override
    public final boolean handleTouch(MotionEvent ev)
    {
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Each press calls abortFlip before recording the start point and re-enabling
                // touch.
                abortFlip();
                touchStartX = x;
                touchStartY = y;
                touchEnabled = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves draw nothing; the decision waits for release and is refused only after a
                // gesture was disabled.
                return touchEnabled;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!touchEnabled)
                {
                    return false;
                }
                // Positive dx means the finger moved left; example: start 500, release 300 gives
                // dx 200, so NEXT if 200 reaches minDragDistance.
                int dx = touchStartX - x;
                // Horizontal travel must also be at least the vertical travel, with ties counting
                // as a swipe; a 200 by 250 diagonal falls through to the superclass.
                if (Math.abs(dx) >= minDragDistance && Math.abs(dx) >= Math.abs(touchStartY - y))
                {
                    setFlipState(dx > 0 ? PageFlipDirection.NEXT : PageFlipDirection.PREVIOUS);
                    return true;
                }
                return super.handleTouch(ev);
            default:
                return true;
        }
    }

    @Override
    protected final void drawPage(Canvas canvas)
    {
        Bitmap page = getPageBitmap(PageFlipDirection.CURRENT);
        if (page != null && !page.isRecycled())
        {
            // A missing or recycled bitmap leaves the canvas untouched for this frame.
            canvas.drawBitmap(page, 0.0F, 0.0F, paint);
        }
    }

    /**
     * Turns to the page at once; the current page and refused directions are ignored.
     */
    @Override
    protected final void setFlipState(int direction)
    {
        if (direction == PageFlipDirection.CURRENT)
            return;
        if (listener != null && !listener.canFlipTo(direction))
            return;
        // flipDirection and both bitmaps are set before finishFlip(false) and notifyListener, so
        // those calls see the pair for this turn.
        flipDirection = direction;
        frontBitmap = getPageBitmap(PageFlipDirection.CURRENT);
        backBitmap = getPageBitmap(direction);
        finishFlip(false);
        notifyListener();
    }
}
