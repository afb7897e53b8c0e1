/*
 * An ImageView that draws its bitmap cropped to a circle as wide as the view's measured width.
 * onDraw scales the bitmap so its shorter side equals that width, draws an opaque circle on a
 * square bitmap, and paints the scaled image into it with SRC_IN, keeping pixels only inside the
 * circle. With no drawable, zero width or no bitmap it draws as a plain ImageView. Any exception,
 * such as from a drawable that is not a BitmapDrawable, is logged and nothing is drawn.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obletec.bplusc.util.Logger;

/**
 * 可以剪裁成正圆形显示view，需要自己在xml中配置大小
 */

public class CycleImageView extends ImageView {

	/** drawable的大小(包含padding) */
	private int drawSize = 0;

	public CycleImageView(final Context context) {
		super(context);
	}
	
	public CycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public CycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	private int reserved = 0;
	
	@Override
	protected void onDraw(final Canvas canvas) {
		try 
		{
			Drawable drawable = this.getDrawable();
			
			// Only the width is used and the height is ignored, so the view should be square.
			drawSize = getMeasuredWidth();//..use measured width
			if(drawable==null||drawSize==0)
			{
				super.onDraw(canvas);//...不做剪裁
				return;
			}
	
			Bitmap source = ((BitmapDrawable) drawable).getBitmap();
			
			if(source==null)
			{
				super.onDraw(canvas);//...不做剪裁
				return;
			}
			
			// Copied on every draw into a mutable ARGB_8888 bitmap.
			Bitmap tmd=source.copy(Bitmap.Config.ARGB_8888, true);//...复制为ARGB_8888格式
			source=tmd;
	
			int bWidth = source.getWidth();
			int bHeight = source.getHeight();
			
			float scale = 1;
			//..get scale
			if(bHeight<bWidth)
			{
				// For example, a 200×100 bitmap with drawSize 50 gives scale 0.5 and a 100×50
				// result.
				scale = (float)drawSize*1.0f/(float)bHeight;
			}else
			{
				scale = (float)drawSize*1.0f/(float)bWidth;
			}
			
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap resizeBitmap = Bitmap.createBitmap(source, 0, 0, bWidth,
					bHeight, matrix, true);
			
			Bitmap roundBitmap = Bitmap.createBitmap(drawSize, drawSize,Bitmap.Config.ARGB_8888);
			Canvas canvas2 = new Canvas(roundBitmap);
			
			Paint paint2 = new Paint();
			// The same top-left square is both source and destination, so the crop is the top-left
			// part of the scaled bitmap, not its center.
			Rect src = new Rect(0 ,0 ,drawSize, drawSize);
			paint2.setAntiAlias(true);
			paint2.setFilterBitmap(true);
			paint2.setDither(true);
			canvas2.drawARGB(0, 0, 0, 0);//..使用前清空画布
			canvas2.drawCircle(drawSize / 2, drawSize / 2, drawSize / 2, paint2);
			// SRC_IN keeps the bitmap only where the circle drawn above has alpha.
			paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas2.drawBitmap(resizeBitmap, src, src, paint2);
	
			canvas.drawBitmap(roundBitmap, 0, 0, null);
		}catch (Exception e) 
		{
			Logger.error("lzm", "[CycleImageView] onDraw exception = " + e.toString());
		}
	}
}
