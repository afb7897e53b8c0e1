/*
 * Pairs a style key with an on/off flag; colors always pass true.
 */
package com.neusoft.html.elements.support.font;

import com.neusoft.html.css.StyleKey;

/**
 * A non-numeric font property: italic, bold, or (as ColorAttribute) a color.
 */
public class FontAttribute {

	public final StyleKey key;

	public final boolean enabled;

	public FontAttribute(StyleKey key, boolean enabled) {
		this.key = key;
		this.enabled = enabled;
	}
}
