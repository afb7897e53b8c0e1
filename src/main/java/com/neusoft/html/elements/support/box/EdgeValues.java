/*
 * Four corner radii and their maximum. radius is computed once in the constructor, so later writes
 * to a corner leave it as it was; (0.5, 1, 0, 0) gives radius 1.
 */
package com.neusoft.html.elements.support.box;

/**
 * Four corner values (border-radius), in font sizes; radius is the largest of them.
 */
public class EdgeValues {

	public float topLeft;

	public float topRight;

	public float bottomRight;

	public float bottomLeft;

	public float radius;

	public EdgeValues(float topLeft, float topRight, float bottomRight, float bottomLeft) {
		this.topLeft = topLeft;
		this.topRight = topRight;
		this.bottomRight = bottomRight;
		this.bottomLeft = bottomLeft;
		this.radius = Math.max(Math.max(topLeft, topRight), Math.max(bottomRight, bottomLeft));
	}
}
