/*
 * Either a color that set can change or one derived from a base. A derived color is recomputed
 * from the base on every getColor call, so calling set on the base reaches every color derived
 * from it.
 */
package com.neusoft.html.elements.support.font;

import com.neusoft.html.css.StyleKey;

/**
 * A text color. The user's text and title colors are held in ColorAttributes that set changes, so
 * every style that shares one follows.
 */
public class ColorAttribute extends FontAttribute {

	private int color;

	private final ColorAttribute base;

	private final int alpha;

	public ColorAttribute(StyleKey key, int color) {
		super(key, true);
		this.color = color;
		this.base = null;
		this.alpha = 100;
	}

	/**
	 * The base color at the given opacity in percent; it follows changes of the base color.
	 */
	public ColorAttribute(ColorAttribute base, int alphaPercent) {
		super(StyleKey.FONT_COLOR, true);
		this.base = base;
		this.alpha = alphaPercent;
	}

	public void set(int color) {
		this.color = color;
	}

	public int getColor() {
		if (base == null) {
			return color;
		}
		int c = base.getColor();
		// Only the alpha byte is scaled: base 0xff336699 at 50 percent gives alpha 127, so
		// 0x7f336699; >>> keeps the top byte unsigned.
		int a = ((c >>> 24) * alpha) / 100;
		return (a << 24) | (c & 0x00ffffff);
	}
}
