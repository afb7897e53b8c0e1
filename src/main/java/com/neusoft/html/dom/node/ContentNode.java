/*
 * A TextNode subclass that adds nothing: the same text-and-style constructor.
 */
package com.neusoft.html.dom.node;

/**
 * Character data that carries its own style string, such as styled inline text.
 */
public class ContentNode extends TextNode {

	public ContentNode(String text, String style) {
		super(text, style);
	}
}
