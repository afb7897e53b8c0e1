/*
 * Implements SearchTitleCallback and holds only a reference to its WebSearchResultTitle.
 */
package com.obletec.bplusc.websearch;

final class TitleCallbackAdapter implements SearchTitleCallback {
	final WebSearchResultTitle title;

	TitleCallbackAdapter(WebSearchResultTitle resultTitle) {
		title = resultTitle;
	}
}
