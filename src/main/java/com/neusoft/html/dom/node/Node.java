/*
 * Base of the DOM tree: a public name, value and parent link that Element sets when a node is
 * appended.
 */
package com.neusoft.html.dom.node;

/**
 * A DOM node with a name and a text value. Elements and text nodes build on it.
 */
public class Node implements ElementChild {

	public String name;

	public String value;

	public Element parent;

	public Node(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void clear() {
		// Only the parent link is dropped; name and value stay.
		parent = null;
	}
}
