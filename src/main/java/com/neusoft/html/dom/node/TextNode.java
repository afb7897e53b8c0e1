/*
 * A Node for character data; getData returns the value field.
 */
package com.neusoft.html.dom.node;

/**
 * A run of character data. The value is the text, the name holds the style string it came with.
 */
public class TextNode extends Node {

	public TextNode(String text, String style) {
		// Node takes name first and value second, hence the reversed order here.
		super(style, text);
	}

	public String getData() {
		return value;
	}
}
