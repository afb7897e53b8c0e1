/*
 * Flips pages by sliding. A horizontal drag picks next or previous, loads two page bitmaps from
 * the cache, and requests a redraw on every move; releasing ends the flip. drawPage draws one
 * full-size bitmap at the origin, the drag's target page, without moving it with the touch point.
 * Drag releases and setFlipState both end through finishFlip(false), so the listener receives
 * onFlipFinished with flipped false. setFlipState flips without touch, setting the bitmaps and
 * finishing at once.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

public final class SlideFlip extends FlipAnimator
{
    @Override
    public final int getFlipMode()
    {
        return FlipMode.SLIDE;
    }
    
    public SlideFlip(Context context, FlipCallbacks callbacks)
    {
        super(context, callbacks);
        touchPoint.x = 0.01F;
        touchPoint.y = 0.01F;
    }
    
    /**
     * A drag starts once horizontal travel reaches minDragDistance. With 16, a move from x 300 to
     * 284 picks PageFlipDirection.NEXT, and a move to 316 picks PageFlipDirection.PREVIOUS. A refused
     * direction disables touch for the rest of the gesture.
     */
    @Override
    public final boolean handleTouch(MotionEvent ev)
    {
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            // A new touch first ends any running flip or fade, so every gesture starts from idle.
            abortFlip();
            touchPoint.x = ev.getX();
            touchPoint.y = ev.getY();
            touchStartX = x;
            touchStartY = y;
            isDragging = false;
            // Each new gesture enables touch again, undoing a refused direction or cancelTouch.
            touchEnabled = true;
        }
        else if (ev.getAction() == MotionEvent.ACTION_MOVE)
        {
            // After a refused direction, the remaining moves of the gesture are not consumed.
            if (!touchEnabled)
                return false;
            if (!isDragging)
            {
                if (Math.abs(touchStartX - x) >= minDragDistance)
                {
                    if (touchStartX - x >= minDragDistance)
                    {
                        if (!canFlipTo(PageFlipDirection.NEXT))
                        {
                            touchEnabled = false;
                            return false;
                        }
                        flipDirection = PageFlipDirection.NEXT;
                        isDragging = true;
                        setBitmaps(getPageBitmap(PageFlipDirection.CURRENT), getPageBitmap(flipDirection));
                    }
                    else if (touchStartX - x <= -minDragDistance)
                    {
                        if (!canFlipTo(PageFlipDirection.PREVIOUS))
                        {
                            touchEnabled = false;
                            return false;
                        }
                        isDragging = true;
                        flipDirection = PageFlipDirection.PREVIOUS;
                        setBitmaps(getPageBitmap(flipDirection), getPageBitmap(PageFlipDirection.CURRENT));
                    }
                }
                else
                {
                    // Moves within minDragDistance are consumed without a redraw.
                    return true;
                }
            }
            // Each move of an active drag stores the point and requests a redraw.
            touchPoint.x = ev.getX();
            touchPoint.y = ev.getY();
            notifyListener();
        }
        else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
        {
            if (!isDragging)
            {
                // A release or cancel without a drag goes to the base class, where only ACTION_UP
                // reports a tap.
                return super.handleTouch(ev);
            }
            // A drag always ends with flipped false. Because no fade is running, finishFlip passes
            // it on through onFlipFinished.
            finishFlip(false);
            notifyListener();
            isDragging = false;
            touchEnabled = true;
        }
        return true;
    }
    
    /**
     * For PageFlipDirection.NEXT the front is the b page and the back is the c page; for a, the front
     * is the a page and the back is the b page.
     */
    private void setBitmaps(Bitmap front, Bitmap back)
    {
        frontBitmap = front;
        backBitmap = back;
    }
    
    @Override
    public final void drawPage(Canvas canvas)
    {
        // One bitmap is drawn per frame. For NEXT it is the back bitmap, the next page. Otherwise
        // it is the front bitmap, which for PREVIOUS is the previous page.
        if (flipDirection == PageFlipDirection.NEXT)
        {
            canvas.drawBitmap(backBitmap, 0.0F, 0.0F, paint);
        }
        else
        {
            canvas.drawBitmap(frontBitmap, 0.0F, 0.0F, paint);
        }
    }
    
    @Override
    protected final void setFlipState(int direction)
    {
        // CURRENT, and any direction the listener refuses, leave the state unchanged.
        if (direction == PageFlipDirection.CURRENT)
            return;
        if (listener != null && !listener.canFlipTo(direction))
            return;
        flipDirection = direction;
        switch (direction)
        {
            case PageFlipDirection.NEXT:
                // touchStartX and touchPoint move to the right edge for NEXT, or to 0 for
                // PREVIOUS. The flip then ends at once through finishFlip(false), which reports
                // onFlipFinished and resets flipDirection to CURRENT, so no drag frames are drawn.
                touchStartX = pageWidth;
                touchPoint.x = pageWidth;
                setBitmaps(getPageBitmap(PageFlipDirection.CURRENT), getPageBitmap(flipDirection));
                finishFlip(false);
                notifyListener();
                break;
            case PageFlipDirection.PREVIOUS:
                touchStartX = 0;
                touchPoint.x = 0.0f;
                setBitmaps(getPageBitmap(flipDirection), getPageBitmap(PageFlipDirection.CURRENT));
                finishFlip(false);
                notifyListener();
                break;
            default:
                break;
        
        }
    }
}
