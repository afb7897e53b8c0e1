/*
 * Cover-style page turn driven by touch. A press records the start point. The first move past
 * minDragDistance fixes the direction and captures the current and target bitmaps, later moves
 * update touchPoint and call notifyListener, and release calls finishFlip. isDragging,
 * flipDirection, touchPoint and the two bitmaps are the state shared between handleTouch and
 * drawPage. setFlipState turns pages without any drag.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Cover page turning: while dragging to the next page the current page slides off to the left
 * over the next one; dragging to the previous page slides the previous page in over the current
 * one from the left.
 */
public final class ScrollFlip extends FlipAnimator
{
    public ScrollFlip(Context context, FlipCallbacks callbacks)
    {
        super(context, callbacks);
        // Non-zero start value; drawPage reads touchPoint only once a drag is under way.
        touchPoint.x = 0.01F;
        touchPoint.y = 0.01F;
    }

    @Override
    public final int getFlipMode()
    {
        return FlipMode.COVER;
    }

    @Override
    public final boolean handleTouch(MotionEvent ev)
    {
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            abortFlip();
            touchPoint.x = ev.getX();
            touchPoint.y = ev.getY();
            touchStartX = x;
            touchStartY = y;
            // Reset on every press so a new gesture never inherits the previous drag's direction.
            isDragging = false;
            touchEnabled = true;
        }
        else if (ev.getAction() == MotionEvent.ACTION_MOVE)
        {
            if (!touchEnabled)
                return false;
            if (!isDragging)
            {
                // Still below the threshold: the event is consumed but nothing moves yet.
                if (Math.abs(touchStartX - x) < minDragDistance)
                {
                    return true;
                }
                // Direction is fixed once per gesture by the first qualifying move; example: start
                // 400, move to 350 with minDragDistance 20 gives NEXT.
                int direction = touchStartX > x ? PageFlipDirection.NEXT : PageFlipDirection.PREVIOUS;
                // A refused direction disables the rest of the gesture; later moves return false
                // and release goes to FlipAnimator as a tap.
                if (!canFlipTo(direction))
                {
                    touchEnabled = false;
                    return false;
                }
                flipDirection = direction;
                isDragging = true;
                // Captured once at drag start; drawPage keeps using these references until the
                // next drag or setFlipState.
                frontBitmap = getPageBitmap(PageFlipDirection.CURRENT);
                backBitmap = getPageBitmap(direction);
            }
            touchPoint.x = ev.getX();
            touchPoint.y = ev.getY();
            // Called after every move so drawPage can render the new offset.
            notifyListener();
        }
        else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
        {
            if (!isDragging)
            {
                // No drag happened, so the release is handled as a tap by FlipAnimator.
                return super.handleTouch(ev);
            }
            // Release always completes the turn, whatever the final offset; this method never
            // returns to the starting page.
            finishFlip(false);
            notifyListener();
            // Cleared after notifyListener; from then on drawPage shows only the cached current
            // page.
            isDragging = false;
            touchEnabled = true;
        }
        return true;
    }

    @Override
    protected final void drawPage(Canvas canvas)
    {
        // Outside a drag, or without both bitmaps, only the current page is drawn.
        if (!isDragging || frontBitmap == null || backBitmap == null)
        {
            Bitmap page = getPageBitmap(PageFlipDirection.CURRENT);
            if (page != null && !page.isRecycled())
            {
                canvas.drawBitmap(page, 0.0F, 0.0F, paint);
            }
            return;
        }
        // Horizontal travel since the press; negative when the finger has moved left.
        float dx = touchPoint.x - touchStartX;
        if (flipDirection == PageFlipDirection.NEXT)
        {
            // the next page lies still; the current page moves off to the left over it
            canvas.drawBitmap(backBitmap, 0.0F, 0.0F, paint);
            // Clamped at 0 so dragging back right of the start never shifts the page right;
            // example: start 400, finger at 250 gives dx -150, and the page is drawn at x -150.
            canvas.drawBitmap(frontBitmap, Math.min(0.0F, dx), 0.0F, paint);
        }
        else
        {
            // the previous page comes in from the left over the current page
            canvas.drawBitmap(frontBitmap, 0.0F, 0.0F, paint);
            // Starts one page width off to the left and follows the finger; example: pageWidth 720
            // and dx 300 draw at -420, and dx 720 or more draws at 0.
            canvas.drawBitmap(backBitmap, Math.min(0.0F, dx - pageWidth), 0.0F, paint);
        }
    }

    @Override
    protected final void setFlipState(int direction)
    {
        if (direction == PageFlipDirection.CURRENT)
            return;
        if (listener != null && !listener.canFlipTo(direction))
            return;
        // Same immediate path as FadeFlip; isDragging stays false, so drawPage afterwards shows
        // just the current page.
        flipDirection = direction;
        frontBitmap = getPageBitmap(PageFlipDirection.CURRENT);
        backBitmap = getPageBitmap(direction);
        finishFlip(false);
        notifyListener();
    }
}
