/*
 * Shows the reader's current page and runs page-flip animations over it. A FlipAnimator chosen by
 * setFlipMode handles touches and draws whole frames while it is busy; otherwise onDraw copies the
 * current page bitmap from the shared PageBitmapCache. The widget keeps the background colour,
 * page size and curl ratio itself and copies them into each new animator, so they survive a mode
 * change. Touches reach the animator only when one exists, touch is not locked, and any
 * PageFlipHandler allows flipping. updateRects derives five screen regions from four layout
 * rectangles.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

/**
 * 组件类
 */
public class PageFlipWidget extends View
{
    public static final boolean SUPPORTS_LAYER_TYPE = Build.VERSION.SDK_INT >= 11;
    
    /**
     * 翻页动画相关
     */
    int flipMode = FlipMode.NONE;
    
    private FlipAnimator flipper;
    
    /**
     * Set through setTouchLocked; cancelFlip clears it.
     */
    private boolean touchLocked = false;
    
    protected int pageWidth = 480;
    
    protected int pageHeight = 800;
    
    private PageFlipHandler touchInterceptor;
    
    private float curlRatio = 0.0f;
    
    /**
     * 翻页监听器
     */
    PageFlipListener pageChangeListener;
    
    /**
     * One callback object is shared by every animator this widget builds.
     */
    private FlipCallbacks flipCallback = new WidgetCallbacks(this);
    
    /**
     * 页面区域相关
     */
    /** 翻页背景色 */
    private int backgroundColor = -5592406;
    /**
     * Filled by updateRects; recycle sets them to null.
     */
    Rect topLeftRect = new Rect(0, 0, 0, 0);
    Rect bottomRightRect = new Rect(0, 0, 0, 0);
    Rect topRightRect = new Rect(0, 0, 0, 0);
    Rect bottomLeftRect = new Rect(0, 0, 0, 0);
    Rect centerRect = new Rect(0, 0, 0, 0);
    
    private Context context;
    
    public PageFlipWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initFlipper();
    }
    
    public PageFlipWidget(Context context)
    {
        super(context);
        this.context = context;
        initFlipper();
    }
    
    private void initFlipper()
    {
        // flipMode still holds FlipMode.NONE here, so each new widget starts with a FadeFlip.
        setFlipMode(flipMode);
    }
    
    /**
     * Setting the current mode while an animator exists does nothing. Otherwise the old animator
     * is released and a new one built; unknown modes fall back to FlipMode.CURL with the curl
     * animator.
     */
    public final void setFlipMode(int mode)
    {
        // The animator is checked first, so during construction an animator is always built even
        // though flipMode already equals mode.
        if (flipper != null && flipper.getFlipMode() == mode)
        {
            return;
        }
        flipMode = mode;
        if (flipper != null)
        {
            // The old animator is released before it is replaced, dropping its bitmaps and
            // listener.
            flipper.release();
            flipper = null;
        }
        try
        {
            // setLayerType is looked up by reflection, so the call is skipped where View lacks it;
            // any failure in the call is ignored.
            Method setLayerType = findMethod(View.class, "setLayerType", int.class, Paint.class);
            if (setLayerType != null)
            {
                setLayerType.invoke(this, View.LAYER_TYPE_HARDWARE, null);
            }
        }
        catch (Exception ex)
        {
        }
        switch (flipMode)
        {
            case FlipMode.SLIDE:
                flipper = new SlideFlip(context, flipCallback);
                break;
            case FlipMode.NONE:
                flipper = new FadeFlip(context, flipCallback);
                break;
            case FlipMode.COVER:
                flipper = new ScrollFlip(context, flipCallback);
                break;
            default:
                flipMode = FlipMode.CURL;
                flipper = new PageCurlAnimation(context, flipCallback);
                // Every mode first gets a hardware layer above; only the curl animator then
                // switches the view to a software layer.
                setSoftwareLayer(this);
                break;
            
        }
        // A new animator starts from the FlipAnimator defaults of 480 by 800 and curl ratio 0, so
        // the widget's stored values are applied here.
        flipper.setBackgroundColor(backgroundColor);
        flipper.setPageSize(pageWidth, pageHeight);
        flipper.setCurlRatio(curlRatio);
    }
    
    public final void setPageChangeListener(PageFlipListener listener)
    {
        pageChangeListener = listener;
    }
    
    public final void setTouchInterceptor(PageFlipHandler handler)
    {
        touchInterceptor = handler;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touch falls back to the View handling while no animator exists, while touch is locked,
        // or when the interceptor refuses a flip.
        if (flipper == null || touchLocked)
        {
            return super.onTouchEvent(event);
        }
        if (touchInterceptor != null && !touchInterceptor.canFlip(this))
        {
            return super.onTouchEvent(event);
        }
        // The animator's result is returned; returning true keeps the rest of the gesture coming
        // to this view.
        return flipper.handleTouch(event);
    }
    
    @Override
    public void onDraw(Canvas canvas)
    {
        // While the animator is dragging, finishing or fading, it draws the whole frame; otherwise
        // the cached current page is drawn as it is.
        if (flipper.isBusy())
        {
            flipper.drawFrame(canvas);
        }
        else
        {
            drawCurrentPage(canvas);
        }
    }
    
    public void drawCurrentPage(Canvas canvas)
    {

    	PageBitmap page = null;
		// isEmpty is checked first because getPage on a miss claims a slot and creates a
		// PageBitmap; an empty cache draws nothing.
		if(PageBitmapCache.getInstance()!=null&&!PageBitmapCache.getInstance().isEmpty()){
			page = PageBitmapCache.getInstance().getPage(PageFlipDirection.CURRENT);
		}
		if(page!=null){
    	Bitmap bitmap = page.bitmap;
        // A page whose bitmap is missing or already recycled is skipped, leaving the canvas as it
        // was.
        if(bitmap!=null && !bitmap.isRecycled()){
        	canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
        }
		}
    }
    
    public final void startFlip(int direction)
    {
        if (flipper != null)
        {
            flipper.startFlip(direction);
        }
    }
    
    public final boolean isAnimating()
    {
        // Only the fade started by startFlip counts. During a drag this returns false while isIdle
        // also returns false.
        return flipper != null ? flipper.isAutoFlipping() : false;
    }
    
    public final void setPageBackgroundColor(int color)
    {
        backgroundColor = color;
        if (flipper != null)
        {
            flipper.setBackgroundColor(color);
        }
    }
    
    public final void setTouchLocked(boolean locked)
    {
        touchLocked = locked;
    }
    
    public void recycle()
    {
        // After this the rects and the animator are null; the shared page cache is left as it is.
        topLeftRect = null;
        bottomRightRect = null;
        topRightRect = null;
        bottomLeftRect = null;
        centerRect = null;
        if (flipper != null)
        {
            flipper.release();
            flipper = null;
        }
        
        context = null;
        pageChangeListener = null;
    }
    
    public final boolean isIdle()
    {
        // A widget without an animator, as after recycle, counts as idle.
        return flipper == null || !flipper.isBusy();
    }
    
    public final void setPageSize(int width, int height)
    {
        pageWidth = width;
        pageHeight = height;
        if (flipper != null)
        {
            flipper.setPageSize(pageWidth, pageHeight);
        }
    }
    
    public final void flipToPage(int direction) {
        if (flipper != null) {
             // Any running flip is ended first, so setFlipState starts from the state that
             // finishFlip leaves.
             flipper.abortFlip();
            flipper.setFlipState(direction);
        }
    }
    
    public final void updateRects(Rect topLeft, Rect topCenter, Rect middleCenter, Rect bottomCenter)
    {
        // With topLeft (0, 0, 100, 100), middleCenter.left 300 and bottomCenter.top 600, the
        // centre region becomes (100, 100, 300, 600).
        centerRect.set(topLeft.right, topLeft.bottom, middleCenter.left, bottomCenter.top);
        topLeftRect.set(topLeft.left, topLeft.top, topCenter.right, topCenter.bottom);
        bottomRightRect.set(middleCenter.left, middleCenter.top, bottomCenter.right, bottomCenter.bottom);
        topRightRect.set(topLeft.right, topLeft.top, middleCenter.left, middleCenter.bottom);
        bottomLeftRect.set(topCenter.right, topCenter.top, bottomCenter.left, bottomCenter.bottom);
    }
    
    public final void cancelFlip()
    {
        // The animator drops its drag and refuses touch, while the widget's own lock is cleared.
        if (flipper != null)
        {
            flipper.cancelTouch();
        }
        touchLocked = false;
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
        if (flipper != null)
        {
            flipper.setCurlRatio(curlRatio);
        }
    }
    
    public static void clearStaticState()
    {
    }
    
    public static void setSoftwareLayer(View v)
    {
        try
        {
            Method setLayerType = findMethod(View.class, "setLayerType", int.class, Paint.class);
            
            if (setLayerType != null)
                setLayerType.invoke(v, View.LAYER_TYPE_SOFTWARE, null);
        }
        catch (Exception ex)
        {
        }
    }
    
    public static void prepareStatic()
    {
    }
    
    private static Method findMethod(Class clazz, String methodName, Class... parameterTypes)
    {
        Method result = null;
        
        try
        {
            // getMethod finds public methods, inherited ones included; a missing method yields
            // null instead of an exception.
            result = clazz.getMethod(methodName, parameterTypes);
        }
        catch (NoSuchMethodException e)
        {
            result = null;
        }
        
        return result;
    }
    
}
