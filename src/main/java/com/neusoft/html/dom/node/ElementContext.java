/*
 * Passed to Element's constructor, which takes parent from it and keeps the whole context for
 * getBaseUrl; the no-argument form leaves parent null.
 */
package com.neusoft.html.dom.node;

/**
 * What an element is created in: its parent element (null for the root and for elements built in
 * code) and the base url that relative sources resolve against.
 */
public class ElementContext {

	public Element parent;

	public String baseUrl = "";

	public ElementContext() {
	}

	public ElementContext(Element parent, String baseUrl) {
		this.parent = parent;
		this.baseUrl = baseUrl;
	}
}
