/*
 * Holds one box's border as four Edge objects plus the rectangle, corner radius, inset and fill
 * color that BorderPainter reads when it draws. The painter uses these public fields as they
 * stand, so bounds, radius and inset must be set before painting.
 */
package com.neusoft.html.elements.support.border;

/**
 * A box's border: width, style and color per side, the rectangle it is drawn around, the corner
 * radius and an inset that rounded corners take from the content.
 */
public class BorderInfo {

	/**
	 * One side of a border.
	 */
	public static class Edge {

		public float width;

		public int color;

		public BorderLineStyle style;

		public Edge(float width, int color, BorderLineStyle style) {
			this.width = width;
			this.color = color;
			this.style = style;
		}

		public float getWidth() {
			// A side with no style, or with NONE, reads as width 0 whatever its width field holds,
			// so it is neither drawn nor counted by getBorderWidth.
			return style == null || style == BorderLineStyle.NONE ? 0 : width;
		}

		public int getColor() {
			return color;
		}
	}

	protected Edge left;

	protected Edge top;

	protected Edge right;

	protected Edge bottom;

	public float boundLeft;

	public float boundTop;

	public float boundRight;

	public float boundBottom;

	public float radius;

	public float inset;

	/**
	 * 0 means no fill: BorderPainter skips the background.
	 */
	public int fillColor = 0;

	public BorderInfo(Edge left, Edge top, Edge right, Edge bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public Edge getLeft() {
		return left;
	}

	public Edge getTop() {
		return top;
	}

	public Edge getRight() {
		return right;
	}

	public Edge getBottom() {
		return bottom;
	}

	/** The widest side. */
	public float getBorderWidth() {
		return Math.max(Math.max(left.getWidth(), right.getWidth()), Math.max(top.getWidth(),
				bottom.getWidth()));
	}

	public void setBounds(float left, float top, float right, float bottom) {
		boundLeft = left;
		boundTop = top;
		boundRight = right;
		boundBottom = bottom;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setInset(float inset) {
		this.inset = inset;
		// The radius is raised to at least the inset: inset 4 with radius 2 leaves radius 4, while
		// a larger radius is kept.
		if (inset > radius) {
			radius = inset;
		}
	}
}
