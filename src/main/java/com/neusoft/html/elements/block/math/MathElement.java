/*
 * Adds nothing to StyledElement beyond a constructor that hands the start tag, name and context
 * through.
 */
package com.neusoft.html.elements.block.math;

import com.neusoft.html.dom.document.Document;
import com.neusoft.html.dom.node.ElementContext;
import com.neusoft.html.elements.StyledElement;

/**
 * A MathML formula. Its text content is laid out as plain text.
 */
public class MathElement extends StyledElement {

	public MathElement(Document doc, String name, ElementContext context) {
		super(doc, name, context);
	}
}
