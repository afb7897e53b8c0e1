/*
 * SeekBar whose thumb is replaced by a bitmap rescaled to 38 × 25 via DimensionUtils.dpToPx, and
 * which draws its own centred track of height maxHeight and its own thumb position once it holds
 * such a bitmap. The thumb is installed from a resource in onFinishInflate and again whenever
 * setThumb receives a BitmapDrawable; both paths store it in thumbDrawable, which onDraw checks to
 * choose custom or default drawing. A static helper swaps any SeekBar's progress drawable while
 * keeping its bounds.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.DimensionUtils;
import com.evnoto.client.R;

public class SeekbarPlus extends SeekBar
{
    /**
     * Assigned only after super(...) returns, so it is still null during any setThumb call made
     * from the superclass constructor; setThumb relies on that to tell the two cases apart.
     */
    Context context;
    /**
     * Last thumb installed by this class; onDraw uses its custom path only when this is a
     * BitmapDrawable.
     */
    private Drawable thumbDrawable;
    /**
     * Track height in pixels; the initial 6 is overwritten from a dimension resource in every
     * constructor.
     */
    private int maxHeight = 6;
    
    public SeekbarPlus(Context context)
    {
        super(context);
        this.context = context;
        this.maxHeight = this.context.getResources().getDimensionPixelSize(R.dimen.readlocal_indicatorbar_seekbar_maxHeight) ;
    }

    
    public SeekbarPlus(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        this.maxHeight = this.context.getResources().getDimensionPixelSize(R.dimen.readlocal_indicatorbar_seekbar_maxHeight) ;
    }


    public SeekbarPlus(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        this.maxHeight = this.context.getResources().getDimensionPixelSize(R.dimen.readlocal_indicatorbar_seekbar_maxHeight) ;
    }
    
    @Override
    protected void onFinishInflate()
    {
        if (null != context)
        {
            // Any exception, including an OutOfMemoryError while decoding or scaling, is only
            // logged, leaving the existing thumb and thumbDrawable as they were.
            try
            {
                BitmapDrawable drawable = null;
                // Target thumb size; the scaled bitmap takes this size whatever the resource's own
                // size is.
                int seekbarTipWidth = DimensionUtils.dpToPx(context, 38.0F);
                int seekbarTipHeight = DimensionUtils.dpToPx(context, 25.0F);
                int dispalyWidth = context.getResources().getDisplayMetrics().widthPixels;
                
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.paper_bottom_bar_seek_tip);
                bm = Bitmap.createScaledBitmap(bm, seekbarTipWidth, seekbarTipHeight, true);
                drawable = new BitmapDrawable(context.getResources(),bm);
                // Matches the drawable's density to the display's so its intrinsic size is
                // computed for this screen.
                drawable.setTargetDensity(context.getResources().getDisplayMetrics());
                // The platform's setThumb recomputes the thumb offset from the new thumb's width,
                // so the current offset is saved first and restored after the swap.
                int thumbOffset = getThumbOffset();
                thumbDrawable = drawable;
                super.setThumb(drawable);
                setThumbOffset(thumbOffset);
                
                invalidate();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
            }
        }
        
        // Called after the thumb step whether or not it succeeded.
        super.onFinishInflate();
    }
    
    
    /**
     * Draws track and thumb itself without calling super when thumbDrawable is a BitmapDrawable;
     * otherwise the default SeekBar drawing is used. getMax() must be non-zero, because progress
     * is divided by it.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        if (!(thumbDrawable instanceof BitmapDrawable))
        {
            super.onDraw(canvas);
            return;
        }
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int w = getWidth();
        int h = getHeight();
        BitmapDrawable d = (BitmapDrawable)thumbDrawable;
        Drawable pd = getProgressDrawable();
        
        // Track is centred vertically at height maxHeight, e.g. h = 60 and maxHeight = 6 give top
        // 27 and bottom 33.
        int barTop = (h - maxHeight) / 2;
        int barBottom = (h + maxHeight) / 2;
        int progress = getProgress();
        int limit = getMax();
        // barWidth keeps the full bitmap width for the thumb's bounds, while bmWidth is narrowed
        // below to the part that travels along the track.
        int barWidth = d.getBitmap().getWidth();
        int bmWidth = d.getBitmap().getWidth();
        int bmHeight = d.getBitmap().getHeight();
        // thumb的有效宽度按图片宽度的36/76计算
        bmWidth = bmWidth*36/76;
        
        // Centres the narrowed part inside the full bitmap: a 76 px wide bitmap gives bmWidth 36
        // and offset (76 − 36) / 2 = 20.
        int offset = (barWidth - bmWidth)/2;
        // Progress is scaled over the padded width minus the narrowed thumb: w = 500, paddings 10
        // and 10, bmWidth 36, limit 100 and progress 50 give 50 · 444 / 100 + 10 − 20 = 212.
        int drawThumbX = (progress * (w - left - right - bmWidth) / limit) + left - offset; 
        int drawThumbYTop = (h - bmHeight) / 2;
        int drawThumbYBottom = (h + bmHeight) / 2;
        
        // Track spans the full padded width at the centred height, then the thumb is drawn over
        // it.
        pd.setBounds(left, barTop,w-right, barBottom);
        pd.draw(canvas);
        // Thumb is drawn at its full bitmap width starting at drawThumbX, centred vertically on
        // the bitmap height.
        d.setBounds(drawThumbX, drawThumbYTop, drawThumbX + barWidth, drawThumbYBottom);
        d.draw(canvas);
        
    }
    
    @Override
    public void setThumb(Drawable thumb)
    {
        // Null context means this object's constructor body has not run yet, so the thumb is
        // stored unchanged.
        if (null == this.context)
        {
            thumbDrawable = thumb;
            super.setThumb(thumb);
        }
        else
        {
            try
            {
                BitmapDrawable drawable = (BitmapDrawable) null;
                int seekbarTipWidth = DimensionUtils.dpToPx(context, 38.0F);
                int seekbarTipHeight = DimensionUtils.dpToPx(context, 25.0F);
                
                // Expects a BitmapDrawable; any other type throws ClassCastException, which the
                // catch below only logs, leaving the previous thumb in place.
                Bitmap bm = ((BitmapDrawable) thumb).getBitmap();
                bm = Bitmap.createScaledBitmap(bm, seekbarTipWidth, seekbarTipHeight, true);
                drawable = new BitmapDrawable(context.getResources(), bm);
                drawable.setTargetDensity(context.getResources().getDisplayMetrics());
                // Same offset save and restore as in onFinishInflate.
                int thumbOffset = getThumbOffset();
                thumbDrawable = drawable;
                super.setThumb(drawable);
                setThumbOffset(thumbOffset);
                
                invalidate();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setProgress(int progress)
    {
        super.setProgress(progress);
    }
    
    /**
     * Replaces a SeekBar's progress drawable with the themed drawable drawableId, copying the old
     * bounds onto it so it is sized before the next layout; the bar must already have a non-null
     * progress drawable.
     */
    public static void applyProgressDrawable(SeekBar seekBar, int drawableId)
    {
        // 保存原来的边界框
        Rect bounds = seekBar.getProgressDrawable().getBounds();
        // 给SeekBar换样式
        seekBar.setProgressDrawable(ThemeResources.getDrawable(drawableId));
        
        // 导入新的样式后，重新设置边界框
        Drawable drawable = seekBar.getProgressDrawable();
        // The bar may end up with no progress drawable, in which case no bounds are copied.
        if (null != drawable)
        {
            drawable.setBounds(bounds);
        }
        
        // Two calls are used because setting an unchanged progress is ignored; going through 0
        // first makes the second call a real change whenever the saved value is not 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
          int  currentProgress = seekBar.getProgress();

            
            // 重设进度以强制刷新进度条
            seekBar.setProgress(0);
            seekBar.setProgress(currentProgress);
        }
        
    }
       
}
