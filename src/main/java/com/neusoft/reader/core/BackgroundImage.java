/*
 * A node of a tree of text ranges: each node keeps its parent, a type, its text and a [start, end)
 * range, and owns a changeable child list. The range constructor makes a root with no parent, type
 * "root" and no text.
 */
package com.neusoft.reader.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree of marked text ranges of a chapter: the root covers a whole body, each child a span
 * element with its text and [start, end) offsets. A page carries the tree as its TTS tag, so
 * speech can follow the spans.
 */
public class BackgroundImage {

	private final BackgroundImage parent;

	private final String type;

	private final String text;

	private final int start;

	private final int end;

	/**
	 * Filled only through addChild, and handed out as the same changeable list by getChildren.
	 */
	private final List children = new ArrayList();

	public BackgroundImage(BackgroundImage parent, String type, String text, int start, int end) {
		this.parent = parent;
		this.type = type;
		this.text = text;
		this.start = start;
		this.end = end;
	}

	public BackgroundImage(int start, int end) {
		this(null, "root", null, start, end);
	}

	public void addChild(BackgroundImage child) {
		// A null child is ignored, so the list never holds null.
		if (child != null) {
			children.add(child);
		}
	}

	public BackgroundImage getParent() {
		return parent;
	}

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	/**
	 * The live list is returned, so changes made through it change this node's children.
	 */
	public List getChildren() {
		return children;
	}
}
