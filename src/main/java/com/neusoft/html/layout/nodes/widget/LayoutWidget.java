/*
 * Uses ContainerNode's no-argument constructor, unlike the widgets that are handed a LayoutBox.
 */
package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.layout.nodes.ContainerNode;

/**
 * A node that only takes room on a line (a list marker or line break), with a text range and a
 * box but nothing to draw.
 */
public class LayoutWidget extends ContainerNode {

	public LayoutWidget() {
		super();
	}
}
