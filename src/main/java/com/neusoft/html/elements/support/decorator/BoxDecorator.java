/*
 * Common interface for page decorations, letting callers paint borders, fills and images alike.
 */
package com.neusoft.html.elements.support.decorator;

import android.graphics.Canvas;

/**
 * Something painted with a box: border, background, marker, highlight. Coordinates are page
 * coordinates; x and y give the box's content corner.
 */
public interface BoxDecorator {

	void paint(float x, float y, Canvas canvas);
}
