/*
 * Draws one horizontal rule along the marker's bottom bound, starting from its left bound, and
 * ignores the x and y passed to paint.
 */
package com.neusoft.html.elements.support.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.html.HtmlPageView;
import com.neusoft.html.elements.support.border.BorderStyle;
import com.neusoft.html.elements.support.decorator.BoxDecorator;

/**
 * Draws a block's marker line (the rule under a title) along the bottom of the marker's bounds,
 * across the whole width when full is set, else a third of it.
 */
public class MarkerPainter implements BoxDecorator {

	private final BorderStyle marker;

	private final boolean full;

	private final Paint paint = new Paint();

	public MarkerPainter(BorderStyle marker, boolean full) {
		this.marker = marker;
		this.full = full;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void paint(float x, float y, Canvas canvas) {
		if (marker == null) {
			return;
		}
		// Only the bottom edge sets the width and color; a NONE style or a zero width draws
		// nothing.
		float width = marker.getBottom().getWidth();
		if (width <= 0) {
			return;
		}
		int color = marker.getBottom().getColor();
		// With useTextColor the page paint's current color replaces the edge color, unless there
		// is no page view or no paint.
		if (marker.useTextColor && HtmlPageView.getInstance() != null
				&& HtmlPageView.getInstance().getPaint() != null) {
			color = HtmlPageView.getInstance().getPaint().getColor();
		}
		paint.setColor(color);
		paint.setStrokeWidth(width);
		// Bounds from 0 to 90 give a line ending at 90 when full is set, else at 30.
		float right = full ? marker.boundRight : marker.boundLeft
				+ (marker.boundRight - marker.boundLeft) / 3;
		canvas.drawLine(marker.boundLeft, marker.boundBottom, right, marker.boundBottom, paint);
	}
}
