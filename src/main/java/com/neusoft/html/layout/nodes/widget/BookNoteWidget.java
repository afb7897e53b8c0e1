/*
 * Attaches a book note's data string to a container node that is laid out through its box like any
 * other.
 */
package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.nodes.ContainerNode;

/**
 * The icon of a reader's book note placed in the text; it carries the note's data.
 */
public class BookNoteWidget extends ContainerNode {

	public String data;

	public BookNoteWidget(LayoutBox box) {
		super(box);
	}
}
