/*
 * Elements are built either from a parsed start tag, whose name and attributes are copied in, or
 * by name alone, and take their parent from the context they are created in. Attributes sit in a
 * map keyed by lower-case name, so lookups ignore case. appendChild and setChildren fill the child
 * list and point each Node child's parent back here; getBlock walks those parent links up to the
 * nearest block tag, and getContent looks one level down for body.
 */
package com.neusoft.html.dom.node;

import com.neusoft.html.dom.attribute.Attribute;
import com.neusoft.html.dom.document.Document;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A DOM element: tag name, attributes, parent and child list. The start tag (a Document) gives the
 * tag name and attributes; an element built in code passes null and sets its attributes itself.
 */
public class Element extends Node {

	/**
	 * Matched against the lower-cased tagName, so an upper-case tag still counts as a block.
	 */
	private static final Set BLOCK_TAGS = new HashSet(Arrays.asList(new String[] { "html", "body",
			"div", "p", "h1", "h2", "h3", "h4", "h5", "h6", "ul", "ol", "li", "dl", "dt", "dd",
			"table", "tr", "td", "th", "blockquote", "pre", "hr", "center", "section", "article",
			"header", "footer", "nav", "aside", "figure", "figcaption", "address", "form" }));

	protected String tagName;

	protected ElementContext context;

	private final Map attributes = new LinkedHashMap();

	/**
	 * The child nodes (ElementChild) in document order. elements is the same list.
	 */
	public List children = new ArrayList();

	/**
	 * The same list object as children when built; reassigning children later leaves this field on
	 * the old list.
	 */
	public List elements = children;

	public int left;

	public Element(Document doc, String name, ElementContext context) {
		super(name, null);
		this.context = context;
		// The tag's name wins over name; both are lower-cased, and no name at all gives an empty
		// tag name. The Node name passed to super keeps name as given.
		this.tagName = doc != null ? doc.getTagName().toLowerCase() : (name != null ? name
				.toLowerCase() : "");
		if (doc != null) {
			for (Iterator i = doc.attributes(); i.hasNext();) {
				Attribute a = (Attribute) i.next();
				// Fresh Attribute copies, so later changes to the tag's attributes don't reach
				// this element.
				attributes.put(a.getName(), new Attribute(a.getName(), a.getValue()));
			}
		}
		if (context != null) {
			this.parent = context.parent;
		}
	}

	public String getTagName() {
		return tagName;
	}

	public String getAttribute(String name) {
		Attribute a = getAttributeNode(name);
		return a != null ? a.getValue() : null;
	}

	public Attribute getAttributeNode(String name) {
		return name == null ? null : (Attribute) attributes.get(name.toLowerCase());
	}

	public void setAttribute(String name, String value) {
		// Replaces any attribute of the same name, whatever its case.
		attributes.put(name.toLowerCase(), new Attribute(name.toLowerCase(), value));
	}

	/**
	 * The value of an attribute by name; style properties may also be given as attributes.
	 */
	public String getStyle(String name) {
		return getAttribute(name);
	}

	public String getBaseUrl() {
		return context != null ? context.baseUrl : "";
	}

	public boolean isBlock() {
		return BLOCK_TAGS.contains(tagName);
	}

	public Object getParent() {
		return parent;
	}

	public void appendChild(ElementChild child) {
		children.add(child);
		if (child instanceof Node) {
			((Node) child).parent = this;
		}
	}

	public void setChildren(ElementChild[] kids) {
		children.clear();
		if (kids != null) {
			for (int i = 0; i < kids.length; i++) {
				appendChild(kids[i]);
			}
		}
	}

	/**
	 * The body of a document root: the first child element named body, else this element.
	 */
	public Element getContent() {
		for (Iterator i = children.iterator(); i.hasNext();) {
			Object child = i.next();
			if (child instanceof Element && "body".equals(((Element) child).tagName)) {
				return (Element) child;
			}
		}
		return this;
	}

	/**
	 * The nearest block element: this one when it is a block, else the closest block ancestor.
	 */
	public Element getBlock() {
		Element e = this;
		while (e != null && !e.isBlock()) {
			// Example: for a span inside a p, the loop stops at the p; with no block anywhere up
			// the chain, this element is returned.
			e = e.parent;
		}
		return e != null ? e : this;
	}

	public Element getElement() {
		return this;
	}

	@Override
	public void clear() {
		super.clear();
		children.clear();
		attributes.clear();
	}
}
