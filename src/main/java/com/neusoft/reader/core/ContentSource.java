/*
 * Immutable holder pairing a text chunk with its book offsets; TextParser adds start to each
 * line's position within the content.
 */
package com.neusoft.reader.core;

/**
 * A piece of plain text handed to the layout, with its [start, end) position in the book.
 */
public class ContentSource {

	private final String content;

	private final int start;

	/**
	 * Exclusive end, stored as given with no check against start or the content length.
	 */
	private final int end;

	public ContentSource(String content, int start, int end) {
		this.content = content;
		this.start = start;
		this.end = end;
	}

	public String getContent() {
		return content;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
