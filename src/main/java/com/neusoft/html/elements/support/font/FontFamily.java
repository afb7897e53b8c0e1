/*
 * A family name in a mutable attribute, so every style sharing this object sees a name changed by
 * set.
 */
package com.neusoft.html.elements.support.font;

import com.neusoft.html.css.StyleKey;

/**
 * A font family name; the user's default font is held in one that set changes.
 */
public class FontFamily extends FontAttribute {

	private String name;

	public FontFamily(String name) {
		super(StyleKey.FONT_FAMILY, true);
		this.name = name;
	}

	public void set(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
