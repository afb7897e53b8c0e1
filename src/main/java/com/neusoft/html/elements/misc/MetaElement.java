/*
 * A StyledElement whose getChildren never returns null, since a null children field is replaced by
 * an empty list.
 */
package com.neusoft.html.elements.misc;

import com.neusoft.html.dom.document.Document;
import com.neusoft.html.dom.node.ElementContext;
import com.neusoft.html.elements.StyledElement;

import java.util.ArrayList;
import java.util.List;

/**
 * An element whose content is not shown on the page, so it lays out no children.
 */
public class MetaElement extends StyledElement {

	public MetaElement(Document doc, String name, ElementContext context) {
		super(doc, name, context);
	}

	@Override
	public List getChildren() {
		// The fresh list becomes the children field, so later appends use it; elements still
		// points at the earlier list.
		if (children == null) {
			children = new ArrayList();
		}
		return children;
	}
}
