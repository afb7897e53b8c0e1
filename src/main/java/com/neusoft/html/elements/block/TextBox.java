/*
 * A text node that is also a layout item: layoutChildren records where the run starts in text
 * positions and its top, attach keeps the box it is placed in, and layoutNodes hands the run to
 * LineBreaker to fill lines of that box's block. clear drops the box, style and parent link so the
 * run can be laid out again.
 */
package com.neusoft.html.elements.block;

import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.dom.node.TextNode;
import com.neusoft.html.elements.support.linebreak.LineBreaker;
import com.neusoft.html.elements.support.style.Alignment;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.PageNode;

import java.util.List;

/**
 * A run of text in the document. It takes one text position per char; laying it out breaks it
 * into the lines of the block it stands in.
 */
public class TextBox extends TextNode implements LayoutItem {

	private ComputedStyle style;

	private LayoutBox box;

	private int offset;

	/**
	 * Set by layoutChildren and returned as the right extent.
	 */
	private int top;

	public TextBox(String text, String style) {
		super(text, style);
	}

	public String getText() {
		return value;
	}

	public void setText(String text) {
		this.value = text;
	}

	@Override
	public LayoutBox getBox() {
		return box;
	}

	@Override
	public int getOffset() {
		return offset;
	}

	@Override
	public void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public int getContentLength() {
		return value != null ? value.length() : 0;
	}

	@Override
	public List getChildren() {
		return null;
	}

	@Override
	public List getFlatChildren() {
		return null;
	}

	@Override
	public ComputedStyle getStyle() {
		return style;
	}

	@Override
	public ComputedStyle setStyle(ComputedStyle style) {
		this.style = style;
		return style;
	}

	@Override
	public float measureHeight() {
		return 0;
	}

	/** The extent of a text run is its length, so screen and text offsets match inside it. */
	@Override
	public int getLeftExtent() {
		return getContentLength();
	}

	@Override
	public int getRightExtent() {
		return top;
	}

	@Override
	public boolean isFloating() {
		return false;
	}

	@Override
	public Alignment getFloatType() {
		return null;
	}

	@Override
	public boolean hitTest(int x, int y) {
		// False until attach has given a box; the 0 is passed through to the box's own test.
		return box != null && box.hitTest(x, y, 0);
	}

	@Override
	public String getAllText() {
		return value;
	}

	@Override
	public int layoutChildren(int offset, int top, boolean includeFloats) {
		// Returns the run length so the caller can advance; for example a run at offset 100 with
		// text "abc" returns 3 and the next item starts at 103.
		this.offset = offset;
		this.top = top;
		return getContentLength();
	}

	@Override
	public boolean attach(PageNode page, LayoutBox box, ComputedStyle style) {
		// Unlike TextData, this accepts an empty run too.
		this.box = box;
		return true;
	}

	/**
	 * Breaks the text into lines of the block the box stands in.
	 */
	@Override
	public void layoutNodes(PageNode page, LayoutBox box, LayoutStage stage, ComputedStyle style) {
		// Nothing is laid out until the box has a block to break lines into.
		if (box != null && box.block != null) {
			LineBreaker.layoutTextRun(page, this, box, null);
		}
	}

	@Override
	public void clear() {
		super.clear();
		box = null;
		style = null;
	}
}
