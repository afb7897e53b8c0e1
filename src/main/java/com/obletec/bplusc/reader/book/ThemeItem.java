/*
 * Draws a round theme swatch: a circle filled with the color chosen by setThemeIndex, outlined by
 * a ring whose color shows whether the item is chosen. Every draw recomputes all sizes from the
 * current width and height.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ThemeItem extends View {
	/**
	 * Starts true, so a new item draws the chosen ring until setChosen(false) is called.
	 */
	private boolean chosen = true;

	private Paint paint;
	private int fillColor = Color.WHITE;
	private float strokeWidth = 4f;
	private float strokeInset = 2f;

	private float viewWidth;
	private float viewHeight;
	private float centerX = 0;
	private float centerY = 0;
	private int themeIndex;
	
	private float radius = 0;

	private Context context;

	public ThemeItem(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}

	public ThemeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	public void onDraw(Canvas canvas) {
		viewWidth = getWidth();
		viewHeight = getHeight();
		// The radius is half the smaller side. For a 90×60 view it is 30, which gives a stroke of
		// 30/9 ≈ 3.33 and an inset of about 1.67.
		radius = (viewHeight > viewWidth)?viewWidth/2 : viewHeight/2;
		
		strokeWidth = radius / 9;
		
		
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;
		
		// Both circles use radius minus half the stroke, so the outer edge of the ring lands
		// exactly on the radius and stays inside the view.
		strokeInset = strokeWidth/2;

		// fill circle
		
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		canvas.drawCircle(centerX, centerY, radius - strokeInset, paint);

		// draw border
		if (chosen) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xff12bfc2);
			paint.setStrokeWidth(strokeWidth);
			canvas.drawCircle(centerX, centerY, radius - strokeInset, paint);
		}
		else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xff1a1918);
			paint.setStrokeWidth(strokeWidth);
			canvas.drawCircle(centerX, centerY, radius - strokeInset, paint);
		}

		

	}

	public final void setChosen(boolean chosen) {
		this.chosen = chosen;
		// postInvalidate allows a call off the UI thread; the new ring appears on the next draw.
		postInvalidate();
	}

	/**
	 * Indices 0 to 4 pick fixed fill colors, and any other index falls back to the color of 0.
	 * Nothing is invalidated here, so the new fill shows only on the next draw.
	 */
	public final void setThemeIndex(int themeIndex) {
		this.themeIndex = themeIndex;
		switch (themeIndex) {
		case 0:
			this.fillColor = 0xFFF9F4F0;
			break;
		case 1:
			this.fillColor = 0xFF6B7D84;
			break;
		case 2:
			this.fillColor = 0xFF887968;
			break;
		case 3:
			this.fillColor = 0xFFEFD9EA;
			break;
		case 4:
			this.fillColor = 0xFF000000;			
			break;
		default:
			this.fillColor = 0xFFF9F4F0;
		}
	}
}
