/*
 * Turns a highlight range into a BoxDecorator: resolve picks the laid-out characters whose offsets
 * fall in the range and captures their bounds and one Paint in the returned painter.
 */
package com.neusoft.html.view.annotion;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.html.elements.support.decorator.BoxDecorator;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A highlight over a range of a block's text, painted in one color behind (bottom annotations)
 * or over (top annotations) the characters of the range.
 */
public class HighlightAnnotation extends Annotation {

	private final int color;

	public HighlightAnnotation(int fromIndex, int toIndex, int color) {
		super(fromIndex, toIndex);
		this.color = color;
	}

	/**
	 * The painter for the given characters: one rectangle for each char of the range.
	 */
	public BoxDecorator resolve(List flatChildren) {
		// Bounds are collected once, here, so the painter keeps drawing where the characters were
		// at this call; after a new layout, resolve must be called again.
		final List rects = new ArrayList();
		if (flatChildren != null) {
			for (Iterator i = flatChildren.iterator(); i.hasNext();) {
				LayoutItem item = (LayoutItem) i.next();
				int offset = item.getOffset();
				LayoutBox box = item.getBox();
				// Items without a box are skipped, and the upper end is exclusive, as Annotation
				// defines.
				if (box != null && offset >= fromIndex && offset < toIndex) {
					rects.add(box.getBounds());
				}
			}
		}
		// One Paint is made per resolve and shared by every later paint call.
		final Paint paint = new Paint();
		paint.setColor(color);
		return new BoxDecorator() {
			@Override
			public void paint(float x, float y, Canvas canvas) {
				for (Iterator i = rects.iterator(); i.hasNext();) {
					com.neusoft.html.view.region.Rectangle r = (com.neusoft.html.view.region.Rectangle) i
							.next();
					// Each rectangle is drawn at the bounds its box reported, without adding x and
					// y.
					canvas.drawRect(r.left, r.top, r.right, r.bottom, paint);
				}
			}
		};
	}
}
