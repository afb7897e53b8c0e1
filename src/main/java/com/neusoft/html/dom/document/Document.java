/*
 * Collects a start tag's attributes in insertion order under lower-cased names and can carry the
 * root element of a parse; Element copies these attributes when built from it.
 */
package com.neusoft.html.dom.document;

import com.neusoft.html.dom.attribute.Attribute;
import com.neusoft.html.dom.node.Element;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed start tag, with its name and attributes, that ElementFactory builds an element from.
 * The whole parse result is a Document too: its tag name is "#document" and getBlock returns the
 * root element.
 */
public class Document {

	public static final String DOCUMENT_TAG = "#document";

	private final String tagName;

	private final Map attributes = new LinkedHashMap();

	private Element root;

	public Document(String tagName) {
		// A null tag name becomes empty, so getTagName never returns null.
		this.tagName = tagName == null ? "" : tagName;
	}

	public String getTagName() {
		return tagName;
	}

	public void setAttribute(String name, String value) {
		// A repeated name keeps its first position in the order but takes the last value.
		attributes.put(name.toLowerCase(), new Attribute(name.toLowerCase(), value));
	}

	public Attribute getAttributeNode(String name) {
		// The name is not lower-cased here, so callers must pass it lower-case to find it.
		return (Attribute) attributes.get(name);
	}

	/**
	 * The attributes in the order they stood in the tag.
	 */
	public Iterator attributes() {
		return attributes.values().iterator();
	}

	public void setRoot(Element root) {
		this.root = root;
	}

	/**
	 * The root element of a parsed document, or null for a start tag.
	 */
	public Element getBlock() {
		return root;
	}
}
