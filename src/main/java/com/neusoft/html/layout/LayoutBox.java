/*
 * Holds the geometry of one laid-out item and the links that tie it into the layout tree: the
 * page, the item, the block its content goes into, the block that holds it, and its owner. Sizes
 * are kept as separate parts (margins, borders, padding, content), and getHeight, getOuterWidth,
 * getOuterHeight and getBlockHeight add them up in different ways, so a caller must pick the one
 * that matches what it measures. attach and setBlock link the box to a block and point its
 * FloatManager at that block's box. The decorator lists are created on first add and emptied by
 * release, while recycle also drops every link and the rectangles.
 */
package com.neusoft.html.layout;

import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.elements.support.decorator.BoxDecorator;
import com.neusoft.html.elements.support.style.Alignment;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.LineBoxNode;
import com.neusoft.html.layout.nodes.PageNode;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;
import java.util.List;

/**
 * The geometry of one laid-out item: position (left, top), size, margins, padding, borders and the
 * decorators painted with it, plus the nodes it belongs to. A character box also holds its char
 * and baseline.
 */
public class LayoutBox {

	/** The page being laid out. */
	public PageNode page;

	/** The item this box belongs to. */
	public LayoutItem item;

	/** The block that this box's content is laid out into. */
	public BlockNode node;

	/** The block that holds this box (for line boxes, the block they are lines of). */
	public BlockNode block;

	/** The block that owns this box. */
	public BlockNode owner;

	/** The line a marker or inline widget was placed on. */
	public LineBoxNode lineBox;

	public final FloatManager floatManager = new FloatManager(this);

	public LayoutStage stage = LayoutStage.NONE;

	/**
	 * Starts at NORMAL; setAlignment keeps the current value when given null.
	 */
	public Alignment alignment = Alignment.NORMAL;

	public float left;

	public float top;

	public float width;

	public float height;

	/** The right and bottom insets given by setMargins. */
	public float right;

	public float bottom;

	/** The height above the baseline, for lines the extent of the tallest item. */
	public float extent;

	public float baseline;

	public float lineHeight;

	public float margin;

	public float padding;

	public float inset;

	public float leftMargin;

	public float topMargin;

	public float rightMargin;

	public float bottomMargin;

	public float leftPadding;

	public float topPadding;

	public float rightPadding;

	public float bottomPadding;

	public float borderLeft;

	public float borderTop;

	public float borderRight;

	public float borderBottom;

	public float leftInset;

	public float topInset;

	/**
	 * The width available to the box: the page constructors copy it from the page box's content
	 * width, setBoundWidth sets it to the content width, and createChildBox derives a child's from
	 * its parent.
	 */
	public float containerWidth;

	public float contentWidth;

	public float contentHeight;

	public float boundWidth;

	public float boundHeight;

	public float offsetY;

	public float extraOffset;

	public float clearance;

	public float clearLeft;

	public float clearTop;

	public float totalHeight;

	public float length;

	public float rightOffset;

	public float indent;

	public float usedWidth;

	public float usedHeight;

	private char character;

	private String text;

	private int offset;

	private int contentLength;

	private Rectangle bounds;

	private Rectangle clipRect;

	private List decorators;

	private List backgrounds;

	private List bottomDecorators;

	private ComputedStyle style;

	/**
	 * A new box is as wide as the page's content until told otherwise; with no page or no page box
	 * it stays 0.
	 */
	public LayoutBox(PageNode page) {
		this.page = page;
		if (page != null && page.getBox() != null) {
			containerWidth = page.getBox().contentWidth;
		}
	}

	public LayoutBox(PageNode page, LayoutItem item) {
		this(page);
		this.item = item;
	}

	/**
	 * A character box: the char, its left edge and advance, the line height, the baseline (its
	 * distance up from the bottom, the descent) and the top of the line.
	 */
	public LayoutBox(char c, float left, float width, float height, float baseline, float top) {
		this.character = c;
		this.left = left;
		this.width = width;
		this.height = height;
		this.baseline = baseline;
		// The extent starts at the full height, so getBlockHeight and getHeight report the line
		// height for a character.
		this.extent = height;
		this.top = top;
	}

	/**
	 * The height the box takes from its top: margins and padding around the content height (for a
	 * line, whose height is not set, its extent).
	 */
	public float getHeight() {
		// Borders are not counted here, unlike getOuterHeight. Example: margins 4 and 6, padding 2
		// and 2, height 10 and extent 30 give 4 + 2 + 30 + 2 + 6 = 44.
		return topMargin + topPadding + Math.max(height, extent) + bottomPadding + bottomMargin;
	}

	/**
	 * Sets the content height. The extent keeps the largest content height the box has had, so a
	 * block keeps the room its lines took when its height is later set to that of its last line.
	 */
	public void setHeight(float height) {
		this.height = height;
		// Example: setHeight(40) then setHeight(12) leaves height 12 and extent 40, so
		// getBlockHeight still returns 40.
		if (height > extent) {
			extent = height;
		}
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public void setX(float x) {
		this.left = x;
	}

	public void setY(float y) {
		this.top = y;
	}

	public float getExtent() {
		return extent;
	}

	/** The width a character takes on its line. */
	public float getAdvance() {
		return width;
	}

	public float getOuterWidth() {
		// Counts margins and borders on both sides; ExclusionWidget uses it as the width an image
		// takes on its line.
		return leftMargin + borderLeft + leftPadding + width + rightPadding + borderRight
				+ rightMargin;
	}

	public float getOuterHeight() {
		// Uses height alone, not the extent, so a box whose height is unset measures only its
		// margins, borders and padding here.
		return topMargin + borderTop + topPadding + height + bottomPadding + borderBottom
				+ bottomMargin;
	}

	/** The height of the content, without margins and padding. */
	public float getBlockHeight() {
		return Math.max(height, extent);
	}

	public float getMarginTop() {
		return topMargin;
	}

	public void setTopMargin(float value) {
		topMargin = value;
	}

	public void setBottomMargin(float value) {
		bottomMargin = value;
	}

	public void setMarginTop(float value) {
		topMargin = value;
	}

	public void setMarginBottom(float value) {
		bottomMargin = value;
	}

	public void setMarginLeft(float value) {
		leftMargin = value;
	}

	public void setMarginRight(float value) {
		rightMargin = value;
	}

	public void setMargin(float left, float top, float right, float bottom) {
		leftMargin = left;
		topMargin = top;
		rightMargin = right;
		bottomMargin = bottom;
	}

	/**
	 * The insets of a box that holds a whole page: all four are its margins, which inset its content
	 * while the box keeps its own position; right and bottom are also kept as the insets at the far
	 * sides. For other boxes these are the margins.
	 */
	public void setMargins(float left, float top, float right, float bottom) {
		setMargin(left, top, right, bottom);
		// Only this method sets right and bottom; setMargin alone leaves them as they were.
		this.right = right;
		this.bottom = bottom;
	}

	public void setPadding(float left, float top, float right, float bottom) {
		leftPadding = left;
		topPadding = top;
		rightPadding = right;
		bottomPadding = bottom;
	}

	/**
	 * The size a page box is laid out in; the content size is the bound less the insets. The
	 * box's height stays the height of what is laid out in it.
	 */
	public void setBoundWidth(float value) {
		boundWidth = value;
		// The box takes the whole bound width and the content width is what the left and right
		// margins leave, so setMargins must come first. Example: bound 600 with margins 20 and 30
		// gives contentWidth 550, which also becomes the width available to children.
		width = value;
		contentWidth = value - leftMargin - rightMargin;
		containerWidth = contentWidth;
	}

	public void setBoundHeight(float value) {
		boundHeight = value;
		// Likewise reads the top and bottom margins set earlier; the height field is left alone.
		contentHeight = value - topMargin - bottomMargin;
	}

	public void setAvailableWidth(float value) {
		containerWidth = value;
	}

	public void setInnerWidth(float value) {
		contentWidth = value;
	}

	public void setContentWidth(float value) {
		contentWidth = value;
	}

	public void setContentHeight(float value) {
		contentHeight = value;
	}

	public void setUsedWidth(float value) {
		usedWidth = value;
	}

	public void setUsedHeight(float value) {
		usedHeight = value;
	}

	public void setIndent(float value) {
		indent = value;
	}

	public void setAlignment(Alignment alignment) {
		if (alignment != null) {
			this.alignment = alignment;
		}
	}

	public void translate(float dx, float dy) {
		// The bounds and clip rectangle move by the same amount, so hit tests and clipping follow
		// the box.
		left += dx;
		top += dy;
		if (bounds != null) {
			bounds.set(bounds.left + dx, bounds.top + dy, bounds.right + dx, bounds.bottom + dy);
		}
		if (clipRect != null) {
			clipRect.set(clipRect.left + dx, clipRect.top + dy, clipRect.right + dx,
					clipRect.bottom + dy);
		}
	}

	/**
	 * True when (x, y) lies within delta pixels of the box.
	 */
	public boolean hitTest(int x, int y, int delta) {
		Rectangle r = bounds;
		// Falls back to left, top, width and height when no bounds were set. Example: a box at
		// (10, 10) sized 20 by 20 with delta 10 accepts x and y from 0 to 40 inclusive.
		float l = r != null ? r.left : left;
		float t = r != null ? r.top : top;
		float rr = r != null ? r.right : left + width;
		float b = r != null ? r.bottom : top + height;
		return x >= l - delta && x <= rr + delta && y >= t - delta && y <= b + delta;
	}

	/** This box's content goes into the given block. */
	public void attach(BlockNode node) {
		this.node = node;
		this.block = node;
		// With no block box the float manager keeps the box it already had.
		if (node != null && node.getBox() != null) {
			floatManager.box = node.getBox();
		}
	}

	/** The same as attach, and the block also owns this box. */
	public void setBlock(BlockNode block) {
		attach(block);
		this.owner = block;
	}

	public void setParentBlock(BlockNode block) {
		setBlock(block);
	}

	/**
	 * A box for a child of this box's item, on the same page and in the same block, as wide as
	 * this box's content.
	 */
	public LayoutBox createChildBox() {
		LayoutBox child = new LayoutBox(page);
		// The child shares this box's page and block links but gets no item, style or geometry of
		// its own.
		child.node = node;
		child.block = block;
		child.owner = owner;
		// A positive content width wins; otherwise the parent's available width less its
		// horizontal margins, borders and padding is used. Example: available 500, margins 10 and
		// 10, borders 1 and 1, padding 4 and 4 give 470.
		child.containerWidth = contentWidth > 0 ? contentWidth
				: containerWidth - leftMargin - borderLeft - leftPadding - rightPadding
						- borderRight - rightMargin;
		return child;
	}

	/**
	 * The box of a new block that this box's item opens.
	 */
	public LayoutBox createChild() {
		LayoutBox child = createChildBox();
		// Unlike createChildBox, the child also takes this box's style.
		child.style = style;
		return child;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	/** The text offset of the block this box owns. */
	public int getOwnerOffset() {
		// The owner comes first, then the item; the box's own offset counts only when it has
		// neither.
		LayoutItem owned = owner != null ? owner : item;
		return owned != null ? owned.getOffset() : offset;
	}

	/** The text length the box's block covers from its offset. */
	public int getOffsetHeight() {
		LayoutItem owned = owner != null ? owner : item;
		// Resolved in the same order as getOwnerOffset, so the stored contentLength counts only
		// for a box with no owner and no item.
		return owned != null ? owned.getContentLength() : contentLength;
	}

	public char getCharacter() {
		return character;
	}

	public char getChar() {
		return character;
	}

	public void appendChar(char c) {
		// character always holds the last char appended while text collects them all. Example:
		// appending 'a' then 'b' leaves character 'b' and text "ab".
		character = c;
		text = text == null ? String.valueOf(c) : text + c;
	}

	public String getText() {
		if (text == null) {
			// With no text, a character box returns its single char; a box with neither returns an
			// empty string.
			return character != 0 ? String.valueOf(character) : "";
		}
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Rectangle getBounds() {
		if (bounds == null) {
			// A new rectangle is built from the current geometry on each call, so changing it does
			// not change the box.
			return new Rectangle(left, top, left + width, top + height);
		}
		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public Rectangle getClipRect() {
		return clipRect;
	}

	public void setClipRect(Rectangle clipRect) {
		this.clipRect = clipRect;
	}

	public void setStyle(ComputedStyle style) {
		this.style = style;
	}

	public ComputedStyle getStyle() {
		return style;
	}

	/** Decorators painted before the children (borders, backgrounds). */
	public List getDecorators() {
		if (decorators == null) {
			// Created on first use, so this getter never returns null, unlike getBackgrounds and
			// getBottomDecorators.
			decorators = new ArrayList();
		}
		return decorators;
	}

	public void addDecorator(BoxDecorator decorator) {
		if (decorator != null) {
			getDecorators().add(decorator);
		}
	}

	public void addPainter(BoxDecorator decorator) {
		addDecorator(decorator);
	}

	public void addTopDecorator(BoxDecorator decorator) {
		if (decorator != null) {
			// Inserted at the front, ahead of the decorators already added.
			getDecorators().add(0, decorator);
		}
	}

	/** Decorators painted after the box decorators, under the children. May be null. */
	public List getBackgrounds() {
		return backgrounds;
	}

	public void addBackground(BoxDecorator decorator) {
		if (decorator != null) {
			if (backgrounds == null) {
				backgrounds = new ArrayList();
			}
			backgrounds.add(decorator);
		}
	}

	/** Decorators painted under the whole page, before anything else. May be null. */
	public List getBottomDecorators() {
		return bottomDecorators;
	}

	public void addBottomDecorator(BoxDecorator decorator) {
		if (decorator != null) {
			if (bottomDecorators == null) {
				bottomDecorators = new ArrayList();
			}
			bottomDecorators.add(decorator);
		}
	}

	/** Drops the painters and links, keeping the geometry. */
	public void release() {
		// The lists are emptied but kept, so later adds reuse them; node, block, owner, page and
		// bounds stay set.
		if (decorators != null) {
			decorators.clear();
		}
		if (backgrounds != null) {
			backgrounds.clear();
		}
		if (bottomDecorators != null) {
			bottomDecorators.clear();
		}
		item = null;
		lineBox = null;
		style = null;
	}

	public void recycle() {
		release();
		// Also drops the tree links, the page and both rectangles, leaving only the numbers; the
		// float manager keeps its box.
		node = null;
		block = null;
		owner = null;
		page = null;
		bounds = null;
		clipRect = null;
	}
}
