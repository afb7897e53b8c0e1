/*
 * Four side lengths plus two flags. setMargins, which the four-value constructor also uses, turns
 * enabled on. The inline constructor leaves every side 0 and enabled false until setMargins is
 * called.
 */
package com.neusoft.html.elements.support.style;

/**
 * Spacing on the four sides of a box: view padding, block margins, float gaps. enabled says the
 * spacing applies (it does once any side is set); inline spacing is kept out of the block's
 * content top.
 */
public class FloatSpacing {

	public float left;

	public float top;

	public float right;

	public float bottom;

	public boolean enabled;

	public boolean inline;

	/**
	 * Arguments come left, top, right, bottom, unlike the CSS order, which starts at the top.
	 */
	public FloatSpacing(float left, float top, float right, float bottom) {
		setMargins(left, top, right, bottom);
	}

	public FloatSpacing(boolean inline) {
		this.inline = inline;
	}

	public void setMargins(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.enabled = true;
	}
}
