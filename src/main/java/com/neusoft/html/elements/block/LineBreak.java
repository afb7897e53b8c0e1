/*
 * A marker element with a trailing flag that decides whether it lays out at all; the flag starts
 * false and is set from outside.
 */
package com.neusoft.html.elements.block;

import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.dom.document.Document;
import com.neusoft.html.dom.node.ElementContext;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.PageNode;

/**
 * A line break (br). It takes one text position like any marker; a trailing break, the one that
 * closes an image note, starts no new line.
 */
public class LineBreak extends MarkerElement {

	private boolean trailing = false;

	public LineBreak(Document parent, String name, ElementContext context) {
		super(parent, name, context);
	}

	public void setTrailing(boolean trailing) {
		this.trailing = trailing;
	}

	public boolean isTrailing() {
		return trailing;
	}

	@Override
	public void layoutNodes(PageNode pageNode, LayoutBox containerBox, LayoutStage stage,
			ComputedStyle style) {
		// A trailing break skips MarkerElement's layout entirely, so no line is started for it.
		if (!trailing) {
			super.layoutNodes(pageNode, containerBox, stage, style);
		}
	}
}
