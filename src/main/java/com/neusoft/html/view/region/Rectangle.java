/*
 * Holds four public, changeable edges and answers hit tests and nearest-target questions for
 * touches on a page.
 */
package com.neusoft.html.view.region;

/**
 * An axis-aligned rectangle in page coordinates, edges given as left, top, right, bottom.
 */
public class Rectangle {

	public float left;

	public float top;

	public float right;

	public float bottom;

	public Rectangle() {
	}

	public Rectangle(float left, float top, float right, float bottom) {
		set(left, top, right, bottom);
	}

	public void set(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float width() {
		return right - left;
	}

	public float height() {
		return bottom - top;
	}

	/**
	 * Half-open: the left and top edges are inside and the right and bottom edges are not, so two
	 * rectangles sharing an edge never both claim a point on it.
	 */
	public boolean contains(float x, float y) {
		return x >= left && x < right && y >= top && y < bottom;
	}

	/**
	 * True when this rectangle is nearer to (x, y) than other. The vertical distance decides
	 * first, so a rectangle on the touched line beats a nearer one on another line; the horizontal
	 * distance breaks ties.
	 */
	public boolean closerThanRectYPriority(Rectangle other, float x, float y) {
		// A null other loses, so a caller can start its search for the best rectangle with null.
		if (other == null) {
			return true;
		}
		float dy = distance(top, bottom, y);
		float otherDy = distance(other.top, other.bottom, y);
		if (dy != otherDy) {
			return dy < otherDy;
		}
		return distance(left, right, x) < distance(other.left, other.right, x);
	}

	/**
	 * Zero anywhere within [from, to]; for top 100 and bottom 120, y 130 gives 10, and a rectangle
	 * spanning 140 to 160 also gives 10, leaving the horizontal distance to decide.
	 */
	private static float distance(float from, float to, float value) {
		if (value < from) {
			return from - value;
		}
		if (value > to) {
			return value - to;
		}
		return 0;
	}
}
