/*
 * Paints a BorderInfo at its stored bounds and ignores the x and y passed to paint. The background
 * is filled first so the side strokes land on top of it. A single Paint is reused for the fill and
 * every side, with its style, color, width and dash reset before each draw.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import com.neusoft.html.elements.support.decorator.BoxDecorator;

/**
 * Draws a BorderInfo: a filled background when it has a fill color, then each side that has a
 * width, around the bounds the border was given.
 */
public class BorderPainter implements BoxDecorator {

	private final BorderInfo border;

	private final Paint paint = new Paint();

	public BorderPainter(BorderInfo border) {
		this.border = border;
		paint.setAntiAlias(true);
	}

	@Override
	public void paint(float x, float y, Canvas canvas) {
		if (border == null) {
			return;
		}
		RectF r = new RectF(border.boundLeft, border.boundTop, border.boundRight,
				border.boundBottom);
		if (border.fillColor != 0) {
			paint.setStyle(Paint.Style.FILL);
			// The shared paint may still carry a dash left by a side drawn in an earlier call, so
			// it is cleared before filling.
			paint.setPathEffect(null);
			paint.setColor(border.fillColor);
			canvas.drawRoundRect(r, border.radius, border.radius, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		side(canvas, border.getTop(), r.left, r.top, r.right, r.top);
		side(canvas, border.getBottom(), r.left, r.bottom, r.right, r.bottom);
		side(canvas, border.getLeft(), r.left, r.top, r.left, r.bottom);
		side(canvas, border.getRight(), r.right, r.top, r.right, r.bottom);
	}

	private void side(Canvas canvas, BorderInfo.Edge edge, float x1, float y1, float x2, float y2) {
		// Sides that read width 0 (no style, NONE or zero width) are skipped.
		if (edge == null || edge.getWidth() <= 0) {
			return;
		}
		paint.setColor(edge.getColor());
		paint.setStrokeWidth(edge.getWidth());
		if (edge.style == BorderLineStyle.DASHED) {
			// Dashes are three widths long with gaps of two widths, so width 2 gives 6 on and 4
			// off; dots are one width on and one width off.
			paint.setPathEffect(new DashPathEffect(new float[] { 3 * edge.width, 2 * edge.width },
					0));
		} else if (edge.style == BorderLineStyle.DOTTED) {
			paint.setPathEffect(new DashPathEffect(new float[] { edge.width, edge.width }, 0));
		} else {
			paint.setPathEffect(null);
		}
		canvas.drawLine(x1, y1, x2, y2, paint);
	}
}
