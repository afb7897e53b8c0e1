/*
 * Placement values returned by StyleParser; which ones can occur depends on the property or class
 * read.
 */
package com.neusoft.html.elements.support.style;

/**
 * Text alignment, float side and image placement, as parsed from text-align, float and the image
 * class names.
 */
public enum Alignment {
	NORMAL, LEFT, RIGHT, CENTER, JUSTIFY, INLINE,
	FLOAT_LEFT, FLOAT_RIGHT,
	BLOCK_LEFT, BLOCK_RIGHT, BLOCK_CENTER,
	LEFTIMAGE, RIGHTIMAGE, TOPIMAGE
}
