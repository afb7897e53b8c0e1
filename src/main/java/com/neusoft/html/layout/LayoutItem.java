/*
 * Declares the contract shared by every item of the layout tree, with two sets of calls: the
 * element set that turns styled document elements into nodes, and the node set that gives nodes
 * their text offsets and positions. Most methods have empty or pass-through defaults, so an item
 * implements only the calls it takes part in; the defaults return null, true, false or the item's
 * own content length as written. Callers must allow for a null LayoutResult from the defaults.
 */
package com.neusoft.html.layout;

import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.elements.support.style.Alignment;
import com.neusoft.html.layout.nodes.PageNode;

import java.util.List;

/**
 * One item of a layout tree: a styled element of the document, or a node it is laid out into
 * (blocks, lines, chars, widgets). Elements are driven through the element side (setStyle,
 * attach, appendNodes, layoutNodes, buildNodes); nodes through the node side (layoutChildren,
 * onStageChange, relayout). The defaults serve the side an item does not take part in.
 */
public interface LayoutItem {

	LayoutBox getBox();

	int getOffset();

	void setOffset(int offset);

	int getContentLength();

	List getChildren();

	List getFlatChildren();

	ComputedStyle getStyle();

	ComputedStyle setStyle(ComputedStyle style);

	float measureHeight();

	int getLeftExtent();

	int getRightExtent();

	boolean isFloating();

	Alignment getFloatType();

	boolean hitTest(int x, int y);

	void clear();

	/**
	 * The style this item lays out with, derived from its parent's. Elements resolve their own
	 * style attributes in setStyle.
	 */
	default ComputedStyle computeStyle(ComputedStyle parentStyle) {
		// The default stores the parent style through setStyle and returns whatever setStyle
		// returns.
		return setStyle(parentStyle);
	}

	/**
	 * Starts the layout of this item in the given box; false when it has nothing to lay out, so
	 * its children are skipped.
	 */
	default boolean attach(PageNode page, LayoutBox box, ComputedStyle style) {
		// By default this goes through layoutBlock, which returns true, so an item that overrides
		// neither always has its children laid out.
		return layoutBlock(page, box, style);
	}

	default boolean layoutBlock(PageNode page, LayoutBox box, ComputedStyle style) {
		return true;
	}

	default void appendNodes(PageNode page, LayoutBox box, ComputedStyle style, LayoutItem item,
			LayoutBox itemBox, boolean skip) {
	}

	default void insertNodes(PageNode page, LayoutBox box, ComputedStyle style, LayoutItem item,
			LayoutBox itemBox) {
	}

	default void buildNodes(PageNode page, LayoutBox box, ComputedStyle style, LayoutItem item,
			LayoutBox itemBox) {
	}

	default void layoutNodes(PageNode page, LayoutBox box, LayoutStage stage, ComputedStyle style) {
	}

	default void positionNodes(PageNode page, LayoutBox box, ComputedStyle style) {
	}

	default LayoutResult createLayoutBox(PageNode page, float x, float y, float w, float h,
			boolean consumable, boolean alignToText) {
		return null;
	}

	/**
	 * Gives this item and its children their text offsets, starting at offset, and their vertical
	 * extents, starting at top. Returns the text length covered.
	 */
	default int layoutChildren(int offset, int top, boolean includeFloats) {
		// With no children of its own, an item covers just its content length and ignores the
		// offset, the top and the float flag.
		return getContentLength();
	}

	/**
	 * Same as layoutChildren(int, int, boolean): the text length of the item from the given offset.
	 */
	default int getLineLength(int offset, int top, boolean includeFloats) {
		return layoutChildren(offset, top, includeFloats);
	}

	/**
	 * Moves the laid-out item by (deltaLeft, deltaTop) and fits it between top and bottom.
	 */
	default LayoutResult layoutChildren(PageNode page, float deltaLeft, float deltaTop, float top,
			float bottom, boolean firstOfParent, boolean lastChild) {
		// The default returns null, meaning nothing was laid out.
		return null;
	}

	default void onPrepareLine(PageNode page, LayoutBox box, ComputedStyle style, LayoutItem child,
			LayoutBox childBox) {
	}

	default void onPrepareLineFlagged(PageNode page, LayoutBox box, ComputedStyle style,
			LayoutItem child, LayoutBox childBox, boolean flagged) {
	}

	default void onStageChange(PageNode page, LayoutBox box, LayoutStage stage,
			ComputedStyle style) {
	}

	default void relayout(PageNode page, LayoutBox box, ComputedStyle style) {
	}

	default LayoutItem getParent() {
		return null;
	}

	default LayoutItem getParentOrSelf() {
		// An item with no parent stands for itself.
		return this;
	}

	default String getHref() {
		return null;
	}

	default boolean isReplaced() {
		return false;
	}

	default boolean isVisible() {
		return false;
	}

	default String getAllText() {
		return null;
	}

	/** The vertical position given by layoutChildren(int, int, boolean). */
	default int getTop() {
		// Reads back the right extent, so getTop and getRightExtent return the same number unless
		// overridden.
		return getRightExtent();
	}

	/** The vertical extent given by layoutChildren(int, int, boolean). */
	default int getHeight() {
		// Likewise the left extent, so getHeight and getLeftExtent agree unless overridden.
		return getLeftExtent();
	}
}
