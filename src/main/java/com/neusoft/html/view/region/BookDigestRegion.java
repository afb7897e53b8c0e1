/*
 * Draws one book note annotation as underlines, a line along the bottom edge of each stored
 * rectangle, and reports the type name BookDigest; the rectangles and paint are kept as given and
 * read on each draw.
 */
package com.neusoft.html.view.region;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.html.view.annotion.BookNoteAnnotation;

public class BookDigestRegion extends AnnotationRegion {
	private Rectangle[] rects = null;
	private Paint paint = null;

	private BookNoteAnnotation annotation = null;
	private RegionSet listener;

	public BookDigestRegion(BookNoteAnnotation annotation, Rectangle[] rects,
			Paint paint) {
		super();
		this.annotation = annotation;
		this.rects = rects;
		this.paint = paint;
	}

	public BookNoteAnnotation getAnnotation() {
		return annotation;
	}

	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn unless both the array and the paint exist, and null entries inside the
		// array are skipped.
		if (rects != null && paint != null) {
			for (int i = 0; i < rects.length; i++) {
				if (rects[i] != null) {
					Rectangle r = rects[i];
					canvas.drawLine(r.left, r.bottom, r.right, r.bottom, paint);
				}
			}
		}
	}

	public void setListener(RegionSet listener) {
		this.listener = listener;
	}

	@Override
	public String getTypeName() {
		return "BookDigest";
	}

}
