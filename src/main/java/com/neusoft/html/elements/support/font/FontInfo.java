/*
 * A numeric property keyed by StyleKey. set always writes value and size together, and the
 * constructor goes through it, so the two stay equal unless a field is written directly. height is
 * left at 0 here.
 */
package com.neusoft.html.elements.support.font;

import com.neusoft.html.css.StyleKey;

/**
 * A numeric style property: a size in pixels, or a factor. value and size hold the same number;
 * height is the font height that goes with a size, where known.
 */
public class FontInfo {

	/** The gap above a paragraph's first line, in font sizes. */
	private static final float SPACING_FACTOR = 0.5f;

	public final StyleKey key;

	public float value;

	public float size;

	public float height;

	public FontInfo(StyleKey key, float value) {
		this.key = key;
		set(value);
	}

	public void set(float value) {
		this.value = value;
		this.size = value;
	}

	public Object getValue() {
		return Float.valueOf(value);
	}

	public float getSpacingFactor() {
		return SPACING_FACTOR;
	}
}
