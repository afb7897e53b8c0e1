/*
 * A Paint that remembers the color it last set and the ColorAttribute supplying it; apply and
 * restore do exactly the same thing.
 */
package com.neusoft.graphics;

import android.graphics.Paint;

import com.neusoft.html.elements.support.font.ColorAttribute;

/**
 * The paint text is drawn with, and the color attribute of the style it was made for. original is
 * the color that attribute gave last; apply and restore bring the paint back to the attribute's
 * current color (after the user changed the text color, or after a temporary color), falling back
 * to the color passed when the paint has no attribute.
 */
public class ColorState extends Paint {

	public int original;

	public ColorAttribute source;

	public ColorState() {
		super();
	}

	public void apply(int color) {
		restore(color);
	}

	public void restore(int color) {
		// The attribute is read at each call, so a changed attribute color shows on the next apply
		// or restore.
		original = source != null ? source.getColor() : color;
		super.setColor(original);
	}
}
