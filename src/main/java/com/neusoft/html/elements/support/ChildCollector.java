/*
 * Filters an element's child list down to LayoutItem entries, keeping their order, in a new list;
 * a null element or a null child list gives an empty list.
 */
package com.neusoft.html.elements.support;

import com.neusoft.html.dom.node.Element;
import com.neusoft.html.layout.LayoutItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects the children of an element that take part in layout (elements and text runs), in
 * document order.
 */
public final class ChildCollector {

	private ChildCollector() {
	}

	public static List collect(Element element) {
		List result = new ArrayList();
		if (element != null && element.children != null) {
			for (Iterator i = element.children.iterator(); i.hasNext();) {
				Object child = i.next();
				// Other child types are dropped, and editing the returned list leaves
				// element.children untouched.
				if (child instanceof LayoutItem) {
					result.add(child);
				}
			}
		}
		return result;
	}
}
