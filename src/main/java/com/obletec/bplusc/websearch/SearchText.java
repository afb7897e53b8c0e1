package com.obletec.bplusc.websearch;

/**
 * SearchText.
 */
public final class SearchText {

	/**
	 * Construct a SearchText.
	 */
	public SearchText() {}
	/**
	 * Text.
	 */
	public String text;
}
