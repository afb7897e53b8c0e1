/*
 * Fills the rectangle given at construction in one color; paint ignores its x and y arguments.
 */
package com.neusoft.html.elements.support.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A rectangle filled with one color, with rounded corners when a radius is set. The rectangle is
 * in page coordinates.
 */
public class ColorBlock implements BoxDecorator {

	private final RectF rect;

	private final Paint paint = new Paint();

	private float radius;

	private final boolean antiAlias;

	public ColorBlock(float left, float top, float right, float bottom, int color) {
		// Antialiasing is on unless the second constructor turns it off.
		this(left, top, right, bottom, color, true);
	}

	public ColorBlock(float left, float top, float right, float bottom, int color,
			boolean antiAlias) {
		this.rect = new RectF(left, top, right, bottom);
		this.antiAlias = antiAlias;
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(antiAlias);
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	/** The corner radius, the same as setRadius. */
	public void setMaxSpacing(float radius) {
		setRadius(radius);
	}

	@Override
	public void paint(float x, float y, Canvas canvas) {
		// Any positive radius rounds the corners, using the same x and y radius; 0 or less draws a
		// plain rectangle.
		if (radius > 0) {
			canvas.drawRoundRect(rect, radius, radius, paint);
		} else {
			canvas.drawRect(rect, paint);
		}
	}
}
