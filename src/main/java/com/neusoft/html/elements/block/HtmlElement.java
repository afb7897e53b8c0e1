/*
 * A StyledElement that adds nothing; its constructor hands the start tag, name and context to the
 * superclass.
 */
package com.neusoft.html.elements.block;

import com.neusoft.html.dom.document.Document;
import com.neusoft.html.dom.node.ElementContext;
import com.neusoft.html.elements.StyledElement;

public class HtmlElement extends StyledElement {

	public HtmlElement(Document doc, String name, ElementContext context) {
		super(doc, name, context);
	}
}
