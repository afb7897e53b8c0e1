/*
 * Carries a layout pass's outcome back to its caller; the constructor sets status and range,
 * leaving lineCount at zero until set.
 */
package com.neusoft.html.layout;

/**
 * What laying out a node's children reports: a status (0 when everything fitted as it was), the
 * offset range [start, end) that needs another pass, and the number of lines laid out.
 */
public class LayoutResult {

	public int status;

	public int start;

	public int end;

	public int lineCount;

	public LayoutResult(int status, int start, int end) {
		this.status = status;
		this.start = start;
		this.end = end;
	}
}
