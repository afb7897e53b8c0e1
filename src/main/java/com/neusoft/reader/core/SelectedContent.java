/*
 * Immutable value for a page selection; offsets and text are stored exactly as passed, with no
 * check that they agree with each other.
 */
package com.neusoft.reader.core;

/**
 * The text the reader selected on a page, with its [start, end) offsets in the page.
 */
public class SelectedContent {

	private final int selectionStart;

	/**
	 * Exclusive, so an empty selection has start equal to end.
	 */
	private final int selectionEnd;

	private final String selectedText;

	public SelectedContent(int selectionStart, int selectionEnd, String selectedText) {
		this.selectionStart = selectionStart;
		this.selectionEnd = selectionEnd;
		this.selectedText = selectedText;
	}

	public int getSelectionStart() {
		return selectionStart;
	}

	public int getSelectionEnd() {
		return selectionEnd;
	}

	public String getSelectedText() {
		return selectedText;
	}
}
