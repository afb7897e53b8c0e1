/*
 * Stores the half-open range that subclasses test and compare; a range from 3 to 7 covers offsets
 * 3, 4, 5 and 6.
 */
package com.neusoft.html.view.annotion;

/**
 * A mark laid over a range of a page's text, from fromIndex (inclusive) to toIndex (exclusive),
 * in page offsets.
 */
public class Annotation {

	protected int fromIndex;

	protected int toIndex;

	public Annotation(int fromIndex, int toIndex) {
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
	}

	public int fromIndex() {
		return fromIndex;
	}

	public int toIndex() {
		return toIndex;
	}
}
