package com.obletec.bplusc.websearch;

/**
 * SearchItem.
 */
public final class SearchItem {

	/**
	 * Constructs a {@link SearchItem}.
	 */
	public SearchItem() {}

	/**
	 * URL.
	 */
	public String url;

	/**
	 * Label.
	 */
	public String label;

	/**
	 * Text.
	 */
	public String text;
}
