/*
 * Border style keywords that BorderPainter can draw, with a parser that folds the remaining CSS
 * keywords into them.
 */
package com.neusoft.html.elements.support.border;

/**
 * CSS border-style values that the painter draws.
 */
public enum BorderLineStyle {
	NONE, SOLID, DASHED, DOTTED, DOUBLE;

	/**
	 * The style for a CSS keyword, or null when the word is no border style.
	 */
	public static BorderLineStyle parse(String word) {
		if (word == null) {
			return null;
		}
		// Case and surrounding spaces are ignored; groove, ridge, inset and outset all draw as
		// SOLID, and hidden counts as NONE.
		word = word.trim().toLowerCase();
		if ("solid".equals(word) || "groove".equals(word) || "ridge".equals(word)
				|| "inset".equals(word) || "outset".equals(word)) {
			return SOLID;
		} else if ("dashed".equals(word)) {
			return DASHED;
		} else if ("dotted".equals(word)) {
			return DOTTED;
		} else if ("double".equals(word)) {
			return DOUBLE;
		} else if ("none".equals(word) || "hidden".equals(word)) {
			return NONE;
		}
		return null;
	}
}
