/*
 * A StyledElement that adds getSpanText, which returns exactly what getAllText returns.
 */
package com.neusoft.html.elements.block;

import com.neusoft.html.dom.document.Document;
import com.neusoft.html.dom.node.ElementContext;
import com.neusoft.html.elements.StyledElement;

/**
 * An inline span. Its text marks a range of the chapter (HtmlPageView builds the span tree for
 * speech from it).
 */
public class SpanElement extends StyledElement {

	public SpanElement(Document doc, String name, ElementContext context) {
		super(doc, name, context);
	}

	/**
	 * Calls getAllText directly on each call; no separate copy of the text is kept.
	 */
	public String getSpanText() {
		return getAllText();
	}
}
