/*
 * A generic render node that owns a LayoutBox and an ordered list of child LayoutItems and passes
 * layout, translation, relayout, drawing and clearing down to them. Layout places its own box,
 * derives content edges from its padding and insets, and lays out each child against those edges.
 * Relayout then recomputes this node's offset and length from its first and last child. Drawing
 * paints the box's decorators and backgrounds before the children. After clear() the children, the
 * cached flat list and the box are gone, so draw, translate and layoutChildren do nothing.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Canvas;

import com.neusoft.html.css.ComputedStyle;
import com.neusoft.html.elements.support.decorator.BoxDecorator;
import com.neusoft.html.elements.support.style.Alignment;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutItem;
import com.neusoft.html.layout.LayoutResult;
import com.neusoft.html.layout.LayoutStage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContainerNode implements RenderNode {

	public LayoutBox box;
	protected LayoutItem parent;
	protected List children;
	protected ComputedStyle style;
	protected String text;
	protected int offset;
	/**
	 * Cache of the flattened descendants built by getFlatChildren; it is not refreshed when
	 * children change, and only clear() resets it.
	 */
	protected List<LayoutItem> flatChildren;
	protected int leftExtent;
	protected int rightExtent;
	/**
	 * Number of text positions covered starting at offset; relayout derives it from the children.
	 */
	protected int contentLength = 0;
	/**
	 * Null means the node does not float; isFloating lists the four values that do.
	 */
	public Alignment floatType = null;

	/**
	 * Leaves children null, so every child loop is skipped until a list is supplied.
	 */
	public ContainerNode() {
	}

	public ContainerNode(LayoutBox box) {
		this.box = box;
		this.children = new ArrayList();
	}

	@Override
	public LayoutBox getBox() {
		return box;
	}

	@Override
	public List getFlatChildren() {
		// Built once by concatenating each child's own flat list, so the leaves decide what ends
		// up in it.
		if (this.flatChildren == null) {
			this.flatChildren = new ArrayList();
			if (children != null) {
				Iterator i = children.iterator();
				while (i.hasNext()) {
					this.flatChildren.addAll(((LayoutItem) i.next())
							.getFlatChildren());
				}
			}
		}
		return flatChildren;
	}

	@Override
	public float measureHeight() {
		if (children != null && children.size() > 0) {
			int count = children.size();
			// Children without a box are removed in place. Decrementing count and k keeps the loop
			// from skipping the element that shifts into the removed slot; e.g. [A, B without box,
			// C] becomes [A, C] with count 2.
			for (int k = 0; k < count; k++) {
				LayoutItem item = (LayoutItem) children.get(k);
				if (item.getBox() == null) {
					count--;
					k--;
					children.remove(item);
				}
			}
			if (count <= 0)
				return 0;
			// The height is taken from the last remaining child alone and stored on this node's
			// box, e.g. a last child measuring 80 gives this box a height of 80.
			LayoutItem child = (LayoutItem) children.get(count - 1);
			float height = 0 + child.measureHeight();
			box.setHeight(height);
			return height;
		} else {
			return 0;
		}
	}

	@Override
	public int getLeftExtent() {
		return leftExtent;
	}

	@Override
	public int getRightExtent() {
		return rightExtent;
	}

	@Override
	public boolean isFloating() {
		return (floatType == null ? false : (floatType == Alignment.FLOAT_LEFT
				|| floatType == Alignment.FLOAT_RIGHT
				|| floatType == Alignment.LEFTIMAGE || floatType == Alignment.RIGHTIMAGE));
	}

	@Override
	public Alignment getFloatType() {
		return floatType;
	}

	@Override
	public String getHref() {
		return null;
	}

	@Override
	public int getLineLength(int height, int totalHeight, boolean isFirst) {
		return contentLength;
	}

	// Returns 0 when the node fits, otherwise 2 after clearing the node.
	@Override
	public int checkFloatClearance(PageNode node, float boxX, boolean isFirst) {
		// Result starts at 2, so a node without a box also returns 2 but is not cleared. With top
		// 100, height 50 and boxX 120, the bottom at 150 passes boxX, so a non-first node has its
		// length zeroed and is cleared; when isFirst is true it returns 0 even if it overflows.
		int result = 2;
		if (box != null) {
			if (box.top + box.getHeight() > boxX && !isFirst) {
				contentLength = 0;
				clear();
			} else {
				result = 0;
			}
		}
		return result;
	}

	@Override
	public ComputedStyle setStyle(ComputedStyle style) {
		this.style = style;
		return this.style;
	}

	@Override
	public LayoutResult layoutChildren(PageNode node, float boxWidth,
			float boxX, float boxY, float localFloatRight,
			boolean lineIsFirstOfParent, boolean lineIsFirstOfBox) {
		LayoutResult lastResult = null, result = null;
		if (box != null) {
			// The node's own box moves first. Children then get the same width and x, plus a left
			// edge of boxY + leftPadding + topInset and a right edge of localFloatRight -
			// rightPadding - bottomPadding.
			box.translate(boxWidth, boxX);
			List children = getChildNodes();
			float contentLeftFloatEdge = boxY + box.leftPadding + box.topInset;
			float contentRightFloatEdge = localFloatRight - box.rightPadding
					- box.bottomPadding;

			if (children != null) {
				Iterator i = children.iterator();
				while (i.hasNext()) {
					LayoutItem item = (LayoutItem) i.next();
					result = item.layoutChildren(node, boxWidth, boxX,
							contentLeftFloatEdge, contentRightFloatEdge,
							lineIsFirstOfParent, lineIsFirstOfBox);
					// Only the first child is told that it starts the box.
					if (lineIsFirstOfBox) {
						lineIsFirstOfBox = false;
					}
					// Despite its name, lastResult keeps the first non-null result, and later
					// results are dropped.
					if (result != null && lastResult == null) {
						lastResult = result;
					}
				}
			}
		}
		// A nonzero status fires the STAGE1 hook, which is empty here and has an effect only in
		// subclasses that override it.
		if (lastResult != null && lastResult.status != 0) {
			this.onStageChange(node, box, LayoutStage.STAGE1, null);
		}
		return lastResult;
	}

	@Override
	public List getChildren() {
		return children;
	}

	@Override
	public void translate(float boxX, float boxY) {
		if (box != null) {
			// The same offsets are applied to every child, recursively down the tree.
			box.translate(boxX, boxY);
			List children = getChildNodes();
			if (children != null) {
				Iterator i = children.iterator();
				while (i.hasNext()) {
					RenderNode item = (RenderNode) i.next();
					item.translate(boxX, boxY);
				}
			}
		}
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public void setBox(LayoutBox box) {
		this.box = box;
	}

	@Override
	public void setParent(LayoutItem parent) {
		this.parent = parent;
	}

	@Override
	public boolean attach(PageNode node, LayoutBox parent, ComputedStyle style) {
		this.box = parent;
		return true;
	}

	@Override
	public void onPrepareLine(PageNode node, LayoutBox box,
			ComputedStyle style, LayoutItem child, LayoutBox childBox) {

	}

	@Override
	public void onPrepareLineFlagged(PageNode node, LayoutBox box,
			ComputedStyle style, LayoutItem child, LayoutBox childBox, boolean flagged) {

	}

	@Override
	public void onStageChange(PageNode node, LayoutBox box,
			LayoutStage stage, ComputedStyle style) {

	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public boolean hitTest(int x, int y) {
		return (box == null ? false : box.hitTest(x, y, 10));
	}

	@Override
	public void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public void relayout(PageNode node, LayoutBox box, ComputedStyle style) {
		if (box != null && children != null) {
			int childCount = children.size();
			if (childCount > 0) {
				// Children are relaid out only once: a box already at STAGE2 skips them and only
				// recomputes the span. This works on the box passed in, which need not be
				// this.box.
				if (box.stage != LayoutStage.STAGE2) {
					Iterator i = children.iterator();
					while (i.hasNext()) {
						LayoutItem child = (LayoutItem) i.next();
						child.relayout(node, child.getBox(), child.getStyle());
					}
				}
				box.stage = LayoutStage.STAGE2;
				// The span runs from the first child's offset to the end of the last child, e.g.
				// first at 10 and last at 30 with length 5 gives offset 10 and contentLength 25.
				// This requires the children to be in text order.
				LayoutItem first = (LayoutItem) children.get(0);
				LayoutItem last = (LayoutItem) children.get(childCount - 1);
				setOffset(first.getOffset());
				setContentLength(last.getOffset() + last.getContentLength()
						- offset);
			}
		}
	}

	@Override
	public ComputedStyle getStyle() {
		return style;
	}

	@Override
	public LayoutItem getParentOrSelf() {
		// Both this and getOwnerOrSelf return the parent when one is set, and otherwise this node.
		return (parent != null ? parent : this);
	}

	@Override
	public LayoutItem getOwnerOrSelf() {
		return (parent != null ? parent : this);
	}

	@Override
	public boolean isReplaced() {
		return false;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void draw(Canvas canvas) {
		if (box != null) {
			// Decorators and backgrounds both paint at the box's left and top shifted by leftInset
			// and topInset. Decorators come first, so the backgrounds paint over them.
			float leftInsetPosition = box.left + box.leftInset;
			float topInsetPosition = box.top + box.topInset;

			List decorators = box.getDecorators();
			Iterator i = decorators.iterator();
			while (i.hasNext()) {
				BoxDecorator dec = (BoxDecorator) i.next();
				dec.paint(leftInsetPosition, topInsetPosition, canvas);
			}

			// Backgrounds are painted before the children, so the children land on top of them.
			decorators = box.getBackgrounds();
			if (decorators != null) {
				i = decorators.iterator();
				while (i.hasNext()) {
					BoxDecorator dec = (BoxDecorator) i.next();
					dec.paint(leftInsetPosition, topInsetPosition, canvas);
				}
			}

			if (children != null) {
				i = children.iterator();
				while (i.hasNext()) {
					RenderNode child = (RenderNode) i.next();
					child.draw(canvas);
				}
			}
		}
	}

	@Override
	public List getChildNodes() {
		return children;
	}

	@Override
	public int getContentLength() {
		return contentLength;
	}

	@Override
	public int getOffset() {
		return offset;
	}

	@Override
	public void clear() {
		// Children are only unlinked here, not cleared themselves; the box is released and then
		// dropped, and the flat cache is emptied so a later getFlatChildren builds an empty list.
		if (children != null) {
			children.clear();
			children = null;
		}
		style = null;
		if (box != null) {
			box.release();
		}
		if (flatChildren != null) {
			flatChildren.clear();
			flatChildren = null;
		}
		box = null;
	}

}
