/*
 * A RectF that also carries an Alignment value, with all four edges assigned directly from the
 * constructor arguments.
 */
package com.neusoft.html.view.region;

import android.graphics.RectF;

import com.neusoft.html.elements.support.style.Alignment;

public class AnnotatedRect extends RectF {
	public Alignment annotation = null;

	public AnnotatedRect(Alignment annotation, float left, float top,
			float right, float bottom) {
		super();
		this.annotation = annotation;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}
}
