/*
 * Keys of the ComputedStyle property map; the type stored under each follows from the accessors
 * there.
 */
package com.neusoft.html.css;

/**
 * The properties a ComputedStyle holds.
 */
public enum StyleKey {
	/** The reading font size in pixels, as the user set it. */
	FONT_SIZE,
	/** A font size relative to the inherited one (em). */
	FONT_RELATIVE_SIZE,
	/** The height of a line of the reading font, in pixels. */
	LINE_HEIGHT,
	/** A line height relative to the font size, set by an element. */
	LINE_RELATIVE_HEIGHT,
	/** The user's line spacing factor. */
	LINE_SCALE,
	/** The user's paragraph spacing. */
	SPACING,
	/** Pinned defaults (locked notes) that stand in for the user's values. */
	BASE_FONT_SIZE, BASE_FONT_HEIGHT, BASE_LINE_RELATIVE_HEIGHT, BASE_PARAGRAPH_MARGIN,
	/**
	 * FONT_COLOR and TITLE_COLOR hold ColorAttribute, FONT_STYLE and FONT_WEIGHT a FontAttribute
	 * flag, FONT_FAMILY a FontFamily.
	 */
	FONT_COLOR, TITLE_COLOR, FONT_STYLE, FONT_WEIGHT, FONT_FAMILY
}
