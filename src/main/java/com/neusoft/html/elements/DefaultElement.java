/*
 * Plain styled element; the factory falls back to it for any tag name without its own registered
 * class.
 */
package com.neusoft.html.elements;

import com.neusoft.html.dom.document.Document;
import com.neusoft.html.dom.node.ElementContext;

public class DefaultElement extends StyledElement {

	public DefaultElement(Document doc, String name, ElementContext context) {
		super(doc, name, context);
	}

}
