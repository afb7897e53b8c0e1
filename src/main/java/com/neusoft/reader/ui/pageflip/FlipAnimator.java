/*
 * Holds the state and behaviour shared by page-flip animators: drag and touch flags, the flip
 * direction, page size, front and back bitmaps, and a FlipCallbacks listener. Subclasses supply
 * getFlipMode, drawPage and setFlipState, and may override handleTouch. drawFrame either runs the
 * built-in fade or hands the canvas to drawPage. startFlip begins the fade: each drawFrame blends
 * the current and next page bitmaps by an alpha that a Scroller lowers, then asks the listener to
 * redraw, and calls finishFlip once the Scroller stops. finishFlip reports the outcome to the
 * listener, then resets direction, commit and busy flags so the next gesture starts from idle.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 翻页动画基类
 */
public abstract class FlipAnimator
{
    private int scrollStart;
    
    /**
     * Opacity of the front bitmap during the fade, 255 at the start and 0 at the end; the back
     * bitmap is drawn with 255 minus this value.
     */
    private int alpha;
    
    /**
     * True from startFlip until finishFlip. It switches drawFrame to the fade and makes finishFlip
     * report onPageFlipped instead of onFlipFinished.
     */
    private boolean autoFlipping;
    
    protected int backgroundColor;
    
    protected final int shadowColor;
    
    /**
     * Passed to finishFlip by drawFrame and abortFlip; startFlip and finishFlip set it back to
     * false.
     */
    protected boolean commitFlip;
    
    protected int dragThreshold;
    
    /**
     * Set by subclasses during a drag. It counts toward isBusy and stops the base handleTouch from
     * reporting a release as a tap.
     */
    protected boolean isDragging;
    
    /**
     * PageFlipDirection.CURRENT means no flip is pending; finishFlip returns it to that value.
     */
    protected int flipDirection;
    
    protected int touchStartX;
    
    protected int touchStartY;
    
    /**
     * While false, the base handleTouch returns false. cancelTouch clears it and finishFlip sets
     * it again.
     */
    protected boolean touchEnabled;
    
    protected int minDragDistance;
    
    protected int lastX;
    
    protected int lastY;
    
    protected PointF touchPoint;
    
    protected Paint paint;
    
    protected int pageWidth;
    
    protected int pageHeight;
    
    protected Bitmap frontBitmap;
    
    protected Bitmap backBitmap;
    
    protected float curlRatio;
    
    protected Context context;
    
    protected Scroller scroller;
    
    protected Scroller flipScroller;
    
    protected FlipCallbacks listener;
    
    protected boolean isFinishing;
    
    protected int scrollDistance;
    
    public FlipAnimator(Context context, FlipCallbacks callbacks)
    {
        isFinishing = false;
        touchEnabled = true;
        flipDirection = PageFlipDirection.CURRENT;
        shadowColor = 0xff1c1c1c;
        backgroundColor = -5592406;
        pageWidth = 480;
        pageHeight = 800;
        minDragDistance = 10;
        scrollDistance = 600;
        frontBitmap = null;
        backBitmap = null;
        touchPoint = new PointF();
        dragThreshold = 0;
        commitFlip = false;
        curlRatio = 0.0f;
        autoFlipping = false;
        alpha = 1;
        this.context = context;
        listener = callbacks;
        // The fixed 10 above is replaced by twice the scaled touch slop. A slop of 8 gives
        // minDragDistance 16 and dragThreshold 32.
        minDragDistance = ViewConfiguration.get(this.context).getScaledTouchSlop() * 2;
        dragThreshold = ViewConfiguration.get(this.context).getScaledTouchSlop() * 4;
        // This Scroller drives only the fade alpha; flipScroller is a separate field that
        // abortFlip stops.
        scroller = new Scroller(this.context, new LinearInterpolator());
        paint = new Paint();
    }
    
    public abstract int getFlipMode();
    
    public final void drawFrame(Canvas canvas)
    {
        if (autoFlipping)
        {
            // Both bitmaps are drawn at the origin with complementary alpha: at alpha 128 the
            // front gets 128 and the back 127. The paint is reset afterwards, restoring full
            // opacity for later drawing. If either bitmap is missing, nothing is drawn, but the
            // Scroller below still advances, so the fade still ends.
            if (frontBitmap != null && backBitmap != null)
            {
                paint.setAlpha(alpha);
                canvas.drawBitmap(frontBitmap, 0.0F, 0.0F, paint);
                paint.setAlpha(255 - alpha);
                canvas.drawBitmap(backBitmap, 0.0F, 0.0F, paint);
                paint.reset();
            }
            // While the fade runs, the Scroller's current X becomes the next alpha and a redraw is
            // requested through the listener.
            if (autoFlipping && scroller != null && scroller.computeScrollOffset())
            {
                alpha = scroller.getCurrX();
                notifyListener();
            }
            else if (autoFlipping)
            {
                // Once the Scroller stops, finishFlip gets commitFlip, which startFlip left false.
                // Because autoFlipping is still true here, the listener receives onPageFlipped.
                finishFlip(commitFlip);
            }
        }
        else
        {
            // Outside the fade, the subclass draws the frame, then the onFrameDrawn hook runs; it
            // does nothing in this class.
            drawPage(canvas);
            onFrameDrawn();
        }
    }
    
    protected abstract void drawPage(Canvas canvas);
    
    public final void notifyListener()
    {
        if (listener != null)
        {
            listener.onRedraw();
        }
    }
    
    public void onFrameDrawn()
    {
    }
    
    /**
     * A release that was not a drag reports onTouchReleased; a cancel (a parent, such as the
     * bookmark pull, took the gesture over) is no tap. Every event is consumed unless touch is
     * disabled.
     */
    public boolean handleTouch(MotionEvent ev)
    {
        if (!touchEnabled)
            return false;
        if (ev.getAction() == MotionEvent.ACTION_UP && !isDragging && listener != null)
        {
            listener.onTouchReleased((int)ev.getX(), (int)ev.getY());
        }
        return true;
    }
    
    public final void abortFlip()
    {
        // Stops flipScroller if it is still running. Then, if a drag, finish or fade is in
        // progress, ends it at once through finishFlip with the current commitFlip.
        if (flipScroller != null && !flipScroller.isFinished())
        {
            flipScroller.abortAnimation();
        }
        if (isBusy())
        {
            finishFlip(commitFlip);
        }
    }
    
    public final void release()
    {
        // Drops the context, listener, bitmap, paint, flipScroller and touch point references
        // without recycling the bitmaps; the fade Scroller is kept.
        context = null;
        listener = null;
        frontBitmap = null;
        backBitmap = null;
        paint = null;
        flipScroller = null;
        touchPoint = null;
    }
    
    public final boolean isBusy()
    {
        // PageFlipWidget.onDraw uses this to choose between drawFrame and drawing the cached
        // current page.
        return isDragging || isFinishing || autoFlipping;
    }
    
    public static Bitmap getPageBitmap(int index)
    {
        
        // Reads from the shared PageBitmapCache. On a miss, getPage claims a slot for this key and
        // may return a reused PageBitmap still holding another page.
        return PageBitmapCache.getInstance().getPage(index).bitmap;
    }
    
    public final boolean canFlipTo(int direction)
    {
        // With no listener, every direction is allowed.
        return listener == null || listener.canFlipTo(direction);
    }
    
    protected abstract void setFlipState(int flipDirection);
    
    protected final void finishFlip(boolean flipped)
    {
        isFinishing = false;
        touchEnabled = true;
        isDragging = false;
        // The listener runs before flipDirection is reset, so it still sees the direction of the
        // flip that ended. A fade reports onPageFlipped; any other ending reports onFlipFinished
        // with the given flag.
        if (listener != null)
        {
            if (autoFlipping)
            {
                listener.onPageFlipped(flipDirection);
            }
            else
            {
                listener.onFlipFinished(flipDirection, flipped);
            }
        }
        flipDirection = PageFlipDirection.CURRENT;
        commitFlip = false;
        autoFlipping = false;
        // Asks the listener for a redraw now that no flip is busy.
        notifyListener();
    }
    
    public final void setBackgroundColor(int color)
    {
        backgroundColor = color;
    }
    
    public void setPageSize(int newWidth, int newHeight)
    {
        pageWidth = newWidth;
        pageHeight = newHeight;
    }
    
    public final void cancelTouch()
    {
        // Ends the drag and blocks touch; SlideFlip enables touch again on the next ACTION_DOWN.
        isDragging = false;
        touchEnabled = false;
    }
    
    /**
     * attribute
     * 
     * @param ratio
     *            要设置的目标值
     */
    public final void setCurlRatio(float ratio)
    {
        this.curlRatio = ratio;
    }
    
    /**
     * 以淡出效果自动翻到下一页
     */
    public final void startFlip(int direction)
    {
        // direction only reaches scrollStart and onFlipStarted; the fade always uses
        // PageFlipDirection.NEXT. Bitmaps are fetched after onFlipStarted. Alpha falls linearly from
        // 255 to 0 over 900 ms, reaching 128 at the midpoint.
        scrollStart = direction;
        alpha = 255;
        autoFlipping = true;
        flipDirection = PageFlipDirection.NEXT;
        commitFlip = false;
        if (listener != null)
        {
            listener.onFlipStarted(flipDirection, direction);
        }
        frontBitmap = getPageBitmap(PageFlipDirection.CURRENT);
        backBitmap = getPageBitmap(PageFlipDirection.NEXT);
        scroller.startScroll(alpha, 0, -alpha, 0, 900);
        notifyListener();
    }
    
    public final boolean isAutoFlipping()
    {
        return autoFlipping;
    }
}
