/*
 * Draws one book note annotation as a bitmap whose top-left corner sits at the top-left of its
 * bounds, and reports the type name FootNote.
 */
package com.neusoft.html.view.region;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.html.view.annotion.BookNoteAnnotation;

public class FootNoteRegion extends AnnotationRegion {
	private Rectangle bounds = null;
	private Bitmap bitmap = null;
	private Paint paint = null;

	private BookNoteAnnotation annotation = null;
	private RegionSet listener;

	public FootNoteRegion(BookNoteAnnotation annotation, Bitmap bitmap,
			Rectangle bounds, Paint paint) {
		super();
		this.annotation = annotation;
		this.bitmap = bitmap;
		this.bounds = bounds;
		this.paint = paint;
	}

	public BookNoteAnnotation getAnnotation() {
		return annotation;
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing is skipped for a missing or recycled bitmap or for missing bounds, since a
		// recycled bitmap cannot be drawn; drawBitmap accepts a null paint.
		if (bitmap != null && !bitmap.isRecycled() && bounds != null) {
			canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);
		}
	}

	public void setListener(RegionSet listener) {
		this.listener = listener;
	}

	@Override
	public String getTypeName() {
		return "FootNote";
	}

}
