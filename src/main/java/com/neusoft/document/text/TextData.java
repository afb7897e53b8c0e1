/*
 * A paragraph item that holds its text and text position, and on attach builds its own block on
 * the page: a new LayoutBox and TextBlockNode linked to each other, attached under the given box
 * and registered with the page at the paragraph's offset. layoutNodes then hands the text to
 * LineBreaker to break into lines of that box. It has no children and measures no height itself.
 * clear drops the box and style but keeps text and offset, so the same item can be attached again.
 */
package com.neusoft.document.text;

import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.elements.support.linebreak.LineBreaker;
import com.neusoft.html.elements.support.style.Alignment;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.PageNode;
import com.neusoft.html.text.TextBlockNode;

import java.util.List;

/**
 * One paragraph of a plain-text book. It lays itself out as a block of its own, broken into
 * lines.
 */
public class TextData implements LayoutItem {

	private final String text;

	private int offset;

	private ComputedStyle style;

	private LayoutBox box;

	public TextData(String text, int offset) {
		this.text = text;
		this.offset = offset;
	}

	public String getText() {
		return text;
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
		// A null text counts as empty, and attach refuses an empty paragraph.
		return text != null ? text.length() : 0;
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

	@Override
	public int getLeftExtent() {
		return getContentLength();
	}

	@Override
	public int getRightExtent() {
		return offset;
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
		return false;
	}

	@Override
	public String getAllText() {
		return text;
	}

	/**
	 * Opens the paragraph's block at the end of the page.
	 */
	@Override
	public boolean attach(PageNode page, LayoutBox box, ComputedStyle style) {
		// The box is kept even for an empty paragraph, which gets no block and makes attach return
		// false.
		this.box = box;
		if (getContentLength() == 0) {
			return false;
		}
		page.selectNextChild(page, true, true);
		page.resetFlags();
		LayoutBox kid = new LayoutBox(page);
		BlockNode block = new TextBlockNode(page, kid);
		// The box and its block point to each other before either is attached to the page.
		kid.owner = block;
		block.setStyle(style);
		box.attach(block);
		kid.attach(page);
		page.attachChild(page, block, kid, offset);
		return true;
	}

	@Override
	public void layoutNodes(PageNode page, LayoutBox box, LayoutStage stage, ComputedStyle style) {
		if (box != null && box.block != null) {
			// Lines are broken only when the box has a block; otherwise nothing is laid out.
			LineBreaker.layoutTextNodes(this, box, 0);
		}
	}

	@Override
	public void clear() {
		box = null;
		style = null;
	}
}
