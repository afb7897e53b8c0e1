/*
 * Adds nothing to StyledElement beyond a constructor that passes the start tag, name and context
 * through unchanged.
 */
package com.neusoft.html.elements.block;

import com.neusoft.html.dom.document.Document;
import com.neusoft.html.dom.node.ElementContext;
import com.neusoft.html.elements.StyledElement;

/**
 * An element that only takes room on the page. Like an image it maps screen offsets to its top.
 */
public class SpacerBox extends StyledElement {

	public SpacerBox(Document doc, String name, ElementContext context) {
		super(doc, name, context);
	}
}
