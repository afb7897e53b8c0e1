/*
 * A ContentNode subclass with the same constructor and no members of its own.
 */
package com.neusoft.html.elements.inline.text;

import com.neusoft.html.dom.node.ContentNode;

/**
 * Text that carries its own style string.
 */
public class StyledText extends ContentNode {

	public StyledText(String text, String style) {
		super(text, style);
	}
}
